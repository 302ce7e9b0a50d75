/*
 * Shows the user agreement. On creation it opens a progress dialog and requests the agreement from
 * the server, then fills the title view with the returned title and the content view with its HTML
 * body rendered as styled text. A non-success return code or a failed request shows a toast
 * instead, and both outcomes close the progress dialog.
 */
package com.hx.socialapp.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ProtocolEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;

import java.util.Map;

import org.xutils.http.RequestParams;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = ProtocolActivity.class.getSimpleName();
    private Context mContext;

    private TextView mTitleText, mContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_protocol);
        mTitleText = (TextView) findViewById(R.id.protocol_title);
        mContentText = (TextView) findViewById(R.id.protocol_content);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.protocol);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Progress is shown before the request, so the screen stays covered until one of the
        // callbacks hides it.
        String s = mContext.getResources().getString(R.string.loading);
        showProgress(s);
        requestProtocol();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    private void requestProtocol() {
        RequestParams params = ParamsUtil.getInstances().userProtocol(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9998/uc/agreement/queryUserAgreement", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String object) {
                Map map = Constant.getPerson(object, Map.class);
                CommonEntity entity = Constant.getPerson(object, CommonEntity.class);
                // Concatenating with "" turns a missing "object" field into the text "null" before
                // it is parsed as ProtocolEntity.
                String str = map.get("object") + "";
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    ProtocolEntity protocolEntity = Constant.getPerson(str, ProtocolEntity.class);
                    // Html.fromHtml converts the markup in the content into styled text that the
                    // TextView can display.
                    mContentText.setText(Html.fromHtml(protocolEntity.getContent()));
                    mTitleText.setText(protocolEntity.getTitle());
                } else {
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // Runs after either branch, so the dialog closes whether or not the return code
                // was a success.
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                hideProgress();
                // Network or transport failures carry their own message, which is shown briefly
                // after the dialog is hidden.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }
}
