/*
 * Carries the user's profile as parsed from the server answer and lets the app edit a copy of it.
 * Most fields have plain setters; username, title, birth date and mail notification have none
 * here. The title is kept as raw text and mapped to Gender on read, so an unknown value never
 * throws.
 */
package com.zenrivo.easysquare.data.onboarding;

import android.text.TextUtils;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The user's profile as the server keeps it. Element names follow the editprofile parameters.
 */
@Root(name = "response", strict = false)
public class Profile implements Serializable {

    /**
     * NONE (ordinal 3) means no title; it is sent as an empty value.
     */
    public enum Gender {
        /**
         * Constant names must match the TITLETX text exactly, because getTitle maps it with
         * valueOf.
         */
        MR, MS, DIVERSE, NONE
    }

    @Element(name = "USER", required = false)
    private String username;
    @Element(name = "TITLETX", required = false)
    private String title;
    @Element(name = "FIRSTNAME", required = false)
    private String firstName;
    @Element(name = "LASTNAME", required = false)
    private String lastName;
    @Element(name = "BIRTHDT", required = false)
    private String birthDate;
    @Element(name = "STREET", required = false)
    private String street;
    @Element(name = "HOUSE_NUM", required = false)
    private String houseNumber;
    @Element(name = "CITY", required = false)
    private String city;
    @Element(name = "POST_CODE", required = false)
    private String zipCode;
    @Element(name = "MAIL_NOTIF", required = false)
    private String mailNotification;
    @Element(name = "TEL", required = false)
    private String phoneNumber;
    @Element(name = "EMAIL", required = false)
    private String email;

    /**
     * Needed because declaring the copy constructor removes Java's implicit no-argument one; the
     * XML reader builds an empty instance with it before filling the fields.
     */
    public Profile() {
    }

    /**
     * Copies all twelve fields one by one, so edits through the setters on the copy leave the
     * original untouched; a new field must be added here too or the copy will lose it.
     */
    public Profile(Profile other) {
        username = other.username;
        title = other.title;
        firstName = other.firstName;
        lastName = other.lastName;
        birthDate = other.birthDate;
        street = other.street;
        houseNumber = other.houseNumber;
        city = other.city;
        zipCode = other.zipCode;
        mailNotification = other.mailNotification;
        phoneNumber = other.phoneNumber;
        email = other.email;
    }

    public String getUsername() { return username; }

    /**
     * Never null: a missing or empty title is NONE.
     */
    public Gender getTitle() {
        return TextUtils.isEmpty(title) ? Gender.NONE : parseGender(title);
    }

    private static Gender parseGender(String value) {
        try {
            // Case-sensitive: "MR" gives MR, while "Mr" or "X" throws and falls back to NONE.
            return Gender.valueOf(value);
        } catch (IllegalArgumentException e) {
            return Gender.NONE;
        }
    }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getBirthDate() { return birthDate; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getHouseNumber() { return houseNumber; }
    public void setHouseNumber(String houseNumber) { this.houseNumber = houseNumber; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getMailNotification() { return mailNotification; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
