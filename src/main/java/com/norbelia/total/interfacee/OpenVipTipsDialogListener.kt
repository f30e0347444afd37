package com.norbelia.total.interfacee

import com.norbelia.total.bean.UnLockFunctionMode

/**
 * What the VIP tips dialog needs from the gated feature: the action, its points price and the
 * unlock mode, and what "open VIP" does.
 */
interface OpenVipTipsDialogListener {
    fun onDoSomething()

    fun onOpenVipClick()

    fun costIntegral(): Int

    fun costIntegralMode(): UnLockFunctionMode
}
