/*
 * Shows an about screen with the app version and three tappable entries. The phone entry dials the
 * number stored in resources, and the other two open AgreementActivity with a "flag" extra of
 * "permit" or "privacy". Before dialing, the screen checks the CALL_PHONE permission. If it is
 * missing, it requests it with request code 0 and keeps the number in a field, so the permission
 * callback can place the call once it is granted.
 */
package com.prirolia.activities.other

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.prirolia.BaseActivity
import com.prirolia.ui.activity.agreement.AgreementActivity
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener, since both look up views in it.
        setContentView(R.layout.activity_about)
        initView()
        initListener()
        initData()
    }


    private fun initView() {
        initTitle(getResString(R.string.o_about_us))
        // Builds text such as "<version label>:<version name>".
        findViewById<TextView>(com.prirolia.main.R.id.txt_version).text = "${getResString(R.string.o_version)}:" + Tool_Utlis.getVersionName()
    }
    private fun initListener() {
        findViewById<TextView>(com.prirolia.main.R.id.tv_company_phone).setOnClickListener(this)
        findViewById<TextView>(com.prirolia.main.R.id.tv_permit).setOnClickListener(this)
        findViewById<TextView>(com.prirolia.main.R.id.tv_privacy).setOnClickListener(this)

    }

    private fun initData(){

    }
    /**
     * Receives taps from the three views registered in initListener.
     */
    override fun onClick(v: View, viewId: Int) {
        when (viewId) {
            R.id.tv_company_phone ->{
                // Builds a tel: URI from the number string resource, for use with ACTION_CALL.
                val uri: Uri = Uri.parse("tel:" + getString(R.string.app_company_phone))
                call(uri)
            }
            R.id.tv_permit -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("flag", "permit"))

            }

            R.id.tv_privacy -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("flag", "privacy"))

            }
        }
    }

    /**
     * Holds the number between the permission request and its result; it stays null until the
     * phone entry is first tapped.
     */
    private var uri: Uri? = null
    /*
    * 以下处理兼容6.0权限问题
    * */
    private fun call(uri: Uri) {
        this.uri = uri

        //必须保证在主线程里面去操作这个权限问题
        Tool_Utlis.runOnUIThread(Runnable {
            // ACTION_CALL needs CALL_PHONE at runtime, so the call starts at once only when that
            // permission is already granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 0 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 0)
            } else {
                startActivity(Intent(Intent.ACTION_CALL, uri))
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            0 -> {
                // An empty grantResults array, as happens when the request is cancelled, counts as
                // a denial and shows the refusal toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(Intent(Intent.ACTION_CALL, uri))
                } else {
                    //用户拒绝了授权
                    Tool_Utlis.showToast(resources.getString(R.string.o_tip_call_phone_is_refuse))
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
