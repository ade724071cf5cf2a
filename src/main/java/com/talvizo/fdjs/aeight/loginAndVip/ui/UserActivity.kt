/*
 * Shows the logged-in user's name, nickname and VIP state from UserManager. The button logs the
 * user out, posts a UserEvent and closes the page.
 */
package com.talvizo.fdjs.aeight.loginAndVip.ui

import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.base.BaseActivity
import com.talvizo.fdjs.aeight.loginAndVip.model.UserEvent
import com.talvizo.fdjs.aeight.manager.UserManager

import kotlinx.android.synthetic.main.activity_user.*
import org.greenrobot.eventbus.EventBus

class UserActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_user
    }

    override fun init() {
        topbar.setTitle("个人信息")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        val user = UserManager.getInstance().user
        // Without a saved user the page closes instead of showing empty fields.
        if (user == null) {
            finish()
            return
        }
        tv_username.text = "用户名：${user.username}"
        tv_nickname.text = "昵称：${user.nickName}"
        tv_vip.text =
            if (user.isVip == 1) "会员：${user.vipType}" + (user.vipDeadline?.let { "，到期：$it" } ?: "")
            else "非会员"
        btn_logout.setOnClickListener {
            UserManager.getInstance().logout()
            // Posted after logout, so listeners that read UserManager see no user.
            EventBus.getDefault().post(UserEvent())
            finish()
        }
    }
}
