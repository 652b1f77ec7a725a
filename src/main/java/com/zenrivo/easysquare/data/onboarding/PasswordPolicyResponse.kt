package com.zenrivo.easysquare.data.onboarding

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing succeed when the response carries elements not mapped here.
 */
@Root(name = "response", strict = false)
class PasswordPolicyResponse {

    /**
     * Every element is optional; an absent one leaves its property null rather than failing the
     * parse. The annotations sit on the fields: on the properties Simple XML would read Kotlin's
     * synthetic getX$annotations methods as getters without setters and refuse the class.
     */
    @field:Element(name = "TEXT", required = false)
    var text: String?= null

    @field:Element(name = "MINLENGTH", required = false)
    var minLength: Int?= null

    @field:Element(name = "ALLOWEDCHARACTERS", required = false)
    var allowedCharacters: String?= null

    @field:Element(name = "SPECIALCHARACTER", required = false)
    var specialCharacter: Boolean?= null

    @field:Element(name = "UPPERCASE", required = false)
    var upperCase: Boolean?= null

    @field:Element(name = "LOWERCASE", required = false)
    var lowerCase: Boolean?= null

    @field:Element(name = "NUMBER", required = false)
    var number: Boolean?= null

    // Non-null variants of the policy values; a missing element counts as false / 0
    @JvmName("getNumber")
    fun isNumber(): Boolean { return number ?: false }
    @JvmName("getUpperCase")
    fun isIsUpperCase(): Boolean { return upperCase ?: false }
    @JvmName("getLowerCase")
    fun isIsLowerCase(): Boolean { return lowerCase ?: false }
    @JvmName("getSpecialCharacter")
    fun isIsSpecialCharacter(): Boolean { return specialCharacter ?: false }
    @JvmName("getMinLength")
    fun getMinLen(): Int { return minLength ?: 0 }
}
