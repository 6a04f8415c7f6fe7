/*
 * Shows one text field, filled from the "noteName" extra, and on a click passes its trimmed text
 * to onDone and closes the screen. Subclasses override onDone and titleId. The default onDone sets
 * the RESULT_OK reply, so an override that does not call super leaves the caller with no result.
 */
package com.prirolia.ui.activity.publics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.prirolia.BaseActivity
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Edits one text, "noteName", and returns it under the same name; an empty text is refused.
 */
open class EditActivity : BaseActivity() {
    open val titleId = R.string.o_modify_name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        initTitle(getResString(titleId))
        initTxt(getResString(R.string.o_confirm))
        findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
        findViewById<EditText>(R.id.edit_content).setText(intent.getStringExtra("noteName"))
    }

    override fun onClick(v: View, id: Int) {
        val text = findViewById<EditText>(R.id.edit_content).text.toString().trim()
        // The text is trimmed first, so text of only spaces also counts as empty.
        if (text.isEmpty()) return Tool_Utlis.showToast(getResString(R.string.o_tip_can_not_be_empty))
        onDone(text)
        finish()
    }

    open fun onDone(text: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("noteName", text))
    }
}
