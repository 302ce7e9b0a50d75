package com.hx.socialapp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.AreaEntity;
import com.hx.socialapp.datastruct.CityEntity;
import com.hx.socialapp.datastruct.ProvinceEntity;
import com.hx.socialapp.dialog.AddressDialog;

import java.util.ArrayList;

/**
 * Address picker over the "AREA" JSON as a popup: province, city, area and community wheels
 * (mode 0), province and city only (mode 1), or no community (mode 2). The wheels, their
 * cascade and the confirm rules are those of dialog/AddressDialog, run here in the popup's
 * window; the listener also gets the area id of the chosen area. Parsing is done at once, so
 * getArea and getSocial answer right after construction.
 */
public class CustomAddressView extends PopupWindow {

    private Context mContext;
    private String mJson;
    private int mMode;
    private View mContentView;
    private AddressWheels mWheels;
    private OnAddressCListener onAddressCListener;

    public CustomAddressView(Context context, String json, int mode) {
        super(context);
        this.mContext = context;
        this.mJson = json;
        this.mMode = mode;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部或返回键关闭
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.Umengstyle);
        build(null, null, null, null);
    }

    /**
     * Starts the wheels at these names (a name not found falls back as in AddressDialog). Call it
     * before showing the popup.
     */
    public void setAddress(String province, String city, String area, String social) {
        build(province, city, area, social);
    }

    private void build(String province, String city, String area, String social) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_address, null);
        mWheels = new AddressWheels(province, city, area, social);
        setContentView(mContentView);
    }

    /**
     * 当前城市的区
     */
    public String[] getArea() {
        return mWheels.areas();
    }

    /**
     * Number of communities in the area with this name in this city; 0 means the area is not open
     * yet.
     */
    public int getSocial(String city, String area) {
        return mWheels.socialCount(city, area);
    }

    /**
     * 选择地区的监听
     */
    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    /**
     * Receives the chosen names, the community id (0 when none matched) and the area id of the
     * chosen area ("" when none matched).
     */
    public interface OnAddressCListener {
        void onClick(String province, String city, String area, String social,
                     Integer socialId, String areaid);
    }

    /**
     * AddressDialog's wheels living in this popup: views come from the popup's content (made
     * before this), and closing closes the popup.
     */
    private class AddressWheels extends AddressDialog {

        AddressWheels(String province, String city, String area, String social) {
            super(mContext, mJson, mMode, province, city, area, social);
            setAddresskListener(new AddressDialog.OnAddressCListener() {
                @Override
                public void onClick(String province, String city, String area, String social,
                                    Integer socialId) {
                    if (onAddressCListener != null) {
                        onAddressCListener.onClick(province, city, area, social, socialId,
                                getAreaId(province, city, area));
                    }
                }
            });
            bindViews();
        }

        @Override
        public <T extends View> T findViewById(int id) {
            return mContentView.findViewById(id);
        }

        @Override
        public void dismiss() {
            CustomAddressView.this.dismiss();
        }

        String[] areas() {
            ArrayList<String> list = getAreaList();
            return list.toArray(new String[list.size()]);
        }

        int socialCount(String city, String area) {
            return getSocialDatas(city, area).length;
        }

        String getAreaId(String province, String city, String area) {
            for (ProvinceEntity p : getAddressItem().getData()) {
                if (!p.getProvince().equals(province)) {
                    continue;
                }
                for (CityEntity c : p.getCities()) {
                    if (!c.getCity().equals(city)) {
                        continue;
                    }
                    for (AreaEntity a : c.getAreas()) {
                        if (a.getArea().equals(area)) {
                            return a.getAreaid();
                        }
                    }
                }
            }
            return "";
        }
    }
}
