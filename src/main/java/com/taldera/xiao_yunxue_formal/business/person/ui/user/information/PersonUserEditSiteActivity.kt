/*
 * Activity that only sets the activity_person_user_edit_site layout when created and holds no
 * other behaviour or state.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.taldera.xiao_yunxue_formal.R

class PersonUserEditSiteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_user_edit_site)
    }
}
