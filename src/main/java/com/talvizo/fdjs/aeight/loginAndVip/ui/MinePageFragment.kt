/*
 * Builds the account page: it shows either the signed-in user's name or a sign-in prompt, and lays
 * out a menu of icon rows whose position decides what each tap does. On some channels it adds a
 * row that switches personalized ads on and off. lazyInit wires everything once the view exists. A
 * UserEvent delivered on the main thread redraws the name. The name row, the VIP badge and menu
 * row 0 all go to an account screen when the user is logged in, and to registration otherwise.
 */
package com.talvizo.fdjs.aeight.loginAndVip.ui

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.ads.AdSdkHelper
import com.talvizo.fdjs.aeight.activity.AboutUsActivity
import com.talvizo.fdjs.aeight.activity.FeedbackActivity
import com.talvizo.fdjs.aeight.activity.PrivacyActivity
import com.talvizo.fdjs.aeight.adapter.MineMenuAdapter
import com.talvizo.fdjs.aeight.base.BaseFragment
import com.talvizo.fdjs.aeight.manager.UserManager
import com.talvizo.fdjs.aeight.support.OnlineSupport
import com.talvizo.fdjs.aeight.loginAndVip.model.UserEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class MinePageFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    /**
     * Every lookup here goes through requireView, so this must run only after the fragment's view
     * has been created. The event subscription is made before the first name refresh.
     */
    override fun lazyInit() {
        registerEventBus()
        initTitleBar()
        refreshUserName()
        requireView().findViewById<TextView>(R.id.tv_personal).setOnClickListener { openUserActivity() }
        requireView().findViewById<ImageView>(R.id.iv_vip).setOnClickListener { openVipActivity() }

        // The order of this list fixes the positions 0 to 5 that the click listener's when
        // branches handle. Reordering rows means changing those branches too.
        val list = arrayListOf(
            R.mipmap.login_mine_personal,
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_online_server,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement
        )

        // A seventh row at index 6 exists only when isVivoChannel is true, so branch 6 below is
        // reachable only then. Its starting icon mirrors the current ad setting.
        val showPersonalAds = AdSdkHelper.isVivoChannel()
        if (showPersonalAds)
            list.add(if (AdSdkHelper.isPersonalAdsOpen()) R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close)
        val adapter = MineMenuAdapter(list)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> openUserActivity()
                1 -> startActivity<FeedbackActivity>()
                2 -> startActivity<AboutUsActivity>()
                3 -> OnlineSupport.connectOnlineChat(context)
                4 -> PrivacyActivity.start(activity, 0)
                5 -> PrivacyActivity.start(activity, 1)
                6 -> {
                    // The toggle reads the stored state and swaps the row's icon to the opposite
                    // state before saving it. For example, if ads are open, the icon becomes the
                    // closed one, false is stored and the "closed" toast shows.
                    if (AdSdkHelper.isPersonalAdsOpen()) {
                        adapter.setData(position, R.mipmap.icon_set_notice_close)
                        AdSdkHelper.setPersonalAdsOpen(false)
                        Toast.makeText(requireActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    } else {
                        adapter.setData(position, R.mipmap.icon_set_notice_open)
                        AdSdkHelper.setPersonalAdsOpen(true)
                        Toast.makeText(requireActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_mine).layoutManager =
            LinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.recycler_mine).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.recycler_mine).adapter = adapter
    }

    /**
     * This runs on the main thread because refreshUserName writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }

    private fun openUserActivity() {
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity<UserActivity>()
        } else {
            // Logged-out taps go to registration with isOpenVipPage false. The VIP path passes
            // true.
            RegisterActivity.start(context, isOpenVipPage = false)
        }
    }

    private fun initTitleBar() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("我的")
    }

    private fun openVipActivity() {
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity<VipActivity>()
        } else {
            RegisterActivity.start(context, isOpenVipPage = true)
        }
    }

    /**
     * A loginType of "1" shows the username, and any other type shows the nickname.
     */
    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn()) {
            val user = UserManager.getInstance().user
            requireView().findViewById<TextView>(R.id.tv_personal).text =
                if ("1" == user.loginType) user.username else user.nickName
        } else {
            requireView().findViewById<TextView>(R.id.tv_personal).text = "登录/注册"
        }
    }

}
