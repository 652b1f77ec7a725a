/*
 * Base fragment that inflates the data-binding layout named by layoutId in onCreateView and stores
 * it in binding, which subclasses can use only after that call.
 */
package com.zenrivo.easysquare.usecases.box

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

abstract class BaseFragment<T : ViewDataBinding>(
) : Fragment() {

    protected var layoutId = 0

    protected lateinit var binding: T


    constructor(layoutId: Int) : this()
    {
        this.layoutId = layoutId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Using viewLifecycleOwner makes LiveData bindings stop observing when the fragment's view
        // is destroyed, even if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
