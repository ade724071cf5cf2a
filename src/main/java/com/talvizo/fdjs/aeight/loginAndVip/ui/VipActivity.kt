/*
 * Purchase page for three fixed VIP plans. It adds one radio button per plan, checks the first,
 * and on Buy passes the checked plan to BillingService. A paid result marks the stored user as VIP
 * with the plan's name, saves it and posts a UserEvent; a failed one shows the returned message.
 * Without a logged-in user the page closes at once.
 */
package com.talvizo.fdjs.aeight.loginAndVip.ui

import android.widget.RadioButton
import android.widget.Toast

import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.base.BaseActivity
import com.talvizo.fdjs.aeight.loginAndVip.model.UserEvent
import com.talvizo.fdjs.aeight.loginAndVip.model.VipGoodsModel
import com.talvizo.fdjs.aeight.manager.UserManager

import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.EventBus

import stub.billing.BillingService

class VipActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun init() {
        topbar.setTitle("开通会员")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        if (!UserManager.getInstance().isLoggedIn) {
            finish()
            return
        }
        // Prices are fixed strings here, shown after the plan name on each button.
        val goods = listOf(
            vipGoods(VipGoodsModel.MONTH_VIP, "18"),
            vipGoods(VipGoodsModel.YEAR_VIP, "68"),
            vipGoods(VipGoodsModel.FOREVER_VIP, "128")
        )
        for (item in goods) {
            // Buttons are added in list order, so a button's child index equals its plan's index
            // in goods.
            rg_goods.addView(RadioButton(this).apply { text = "${item.productName} ¥${item.productPrice}" })
        }
        (rg_goods.getChildAt(0) as RadioButton).isChecked = true
        btn_buy.setOnClickListener {
            // Maps the checked button back to its plan by child index. The first button is checked
            // in init, so a selection exists when the page opens.
            val selected = goods[rg_goods.indexOfChild(rg_goods.findViewById(rg_goods.checkedRadioButtonId))]
            BillingService.pay(selected) { paid, msg ->
                if (paid) {
                    val user = UserManager.getInstance().user
                    // This changes the same User object UserManager holds, and saveUser then
                    // persists it. vipDeadline is left as it was.
                    user.isVip = 1
                    user.vipType = selected.productName
                    UserManager.getInstance().saveUser(user)
                    EventBus.getDefault().post(UserEvent())
                    Toast.makeText(this, "开通成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "$msg，会员未开通", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Builds a plan model with only its name and price set.
     */
    private fun vipGoods(name: String, price: String): VipGoodsModel {
        return VipGoodsModel().apply {
            productName = name
            productPrice = price
        }
    }
}
