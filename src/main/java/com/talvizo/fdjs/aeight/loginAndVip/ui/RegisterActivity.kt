/*
 * A username and password form whose two buttons both go through signIn, one registering and one
 * logging in via SignInService. On success, UserManager stores the user and a UserEvent is posted
 * so other screens refresh. The page then closes, first opening VipActivity when start passed
 * isOpenVipPage true.
 */
package com.talvizo.fdjs.aeight.loginAndVip.ui

import android.content.Context
import android.widget.Toast

import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.base.BaseActivity
import com.talvizo.fdjs.aeight.loginAndVip.model.UserEvent
import com.talvizo.fdjs.aeight.manager.UserManager

import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import stub.signin.SignInService

/**
 * Sign-up and sign-in; when opened from the VIP entry it continues to the VIP page on success.
 */
class RegisterActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, isOpenVipPage: Boolean) {
            // A null context starts nothing.
            context?.startActivity<RegisterActivity>("isOpenVipPage" to isOpenVipPage)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun init() {
        topbar.setTitle("登录/注册")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        btn_register.setOnClickListener { signIn(true) }
        btn_login.setOnClickListener { signIn(false) }
    }

    private fun signIn(register: Boolean) {
        val username = et_username.text.toString().trim()
        // The username is trimmed, but the password is kept exactly as typed.
        val password = et_password.text.toString()
        val user = try {
            if (register) SignInService.register(this, username, password)
            else SignInService.login(this, username, password)
        } catch (e: SignInService.SignInException) {
            // A SignInException keeps the screen open, shows its message and saves nothing.
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            return
        }
        // Saving before posting means listeners that read UserManager on the event already see the
        // new user.
        UserManager.getInstance().saveUser(user)
        EventBus.getDefault().post(UserEvent())
        if (intent.getBooleanExtra("isOpenVipPage", false)) {
            // VipActivity finishes at once when no user is logged in, so it has to start after
            // saveUser.
            startActivity<VipActivity>()
        }
        finish()
    }
}
