/*
 * The entry screen of the bank-card flow sets its title, closes when the back icon is tapped, and
 * opens AddBankCardThreeActivity when the add-card row is tapped. It keeps no state beyond its two
 * view references.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

public class AddBankCardActivity extends BaseActivity {
    private TextView mTitleText;
    private LinearLayout lay_add_bankCard;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank_card);
        mTitleText = ((TextView) findViewById(R.id.title_text));
        mTitleText.setText(getResources().getString(R.string.my_bank));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        lay_add_bankCard = (LinearLayout) findViewById(R.id.lay_add_bankCard);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This screen stays on the back stack under the later steps. AddBankCardFourActivity
        // finishes it through app.manager once a bind succeeds, so the user does not come back
        // here.
        lay_add_bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddBankCardActivity.this,AddBankCardThreeActivity.class));
            }
        });
    }
}
