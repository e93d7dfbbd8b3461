/*
 * Settings screen that reads and writes preferences in the "cytemex_plummet" file: the
 * shuipingxian toggle, a line color chosen with a color picker, and the wucha value, shown as 0, 1
 * or 2 decimal places. Each control shows the stored value when the screen is created and writes a
 * change back at once, so there is no separate save step. The screen also shows the app version
 * and opens the feedback, privacy and user-clause screens. A camera-permission row gets its
 * listener and is then set GONE.
 */
package com.cytemex.plummet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytemex.plummet.coloerpicker.picker.ColorPicker;
import com.cytemex.plummet.utils.AlertDialog;
import com.cytemex.plummet.utils.PackageUtils;
import com.cytemex.plummet.utils.SPUtil;
import com.cytemex.plummet.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends Activity {

    private TextView colorSettingTV;
    private TextView tvWucha;
    private RelativeLayout quanxianRl;
    private View hengxianQuanxianView;
    private ImageView mBackBackIV;
    private RelativeLayout mWuchaRL;
    private ImageView mToggleShuipingxianIV;
    int curWhich;
    private String wuchaStr = "保留小数点位数";
    private String quxiaoStr = "取消";
    public SPUtil spUtil = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come after requestWindowFeature, because the platform rejects feature requests once
        // content has been set.
        setContentView(R.layout.set_tings);

        // This class reads the "cytemex_plummet" preference file, which is not the "screen_test"
        // file that the splash screen reads.
        spUtil = new SPUtil(this, "cytemex_plummet");

        HashMap map = PackageUtils.getAppInfo(this, getApplication().getPackageName(), false);

        TextView version_name = findViewById(R.id.version_tv);
        // Only the "version_name" entry of the app info map is read; it is shown after a "v "
        // prefix.
        version_name.setText("v " + map.get("version_name"));


        quanxianRl = findViewById(R.id.rl_setting_quanxian);
        hengxianQuanxianView = findViewById(R.id.id_heng_quanxian);
        quanxianRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On grant, the user sees a confirmation dialog. Otherwise an explanation dialog
                // appears, and its confirm button requests CAMERA with code 1026.
                if (!checkCameraPermission()) {
                    AlertDialog alertDialog = new AlertDialog(SettingsActivity.this).builder().setCancelable(false)
                            .setNewFormat().setHeightWrapContent()
                            .hidePrivacyAndUserClause().setTitle("相机权限使用说明")
                            .setMsg("请允许使用“相机”权限，以便您正常使用铅锤仪功能！\n");
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            List<String> lackedPermission = new ArrayList<String>();
                            lackedPermission.add(Manifest.permission.CAMERA);

                            String[] requestPermissions = new String[lackedPermission.size()];
                            lackedPermission.toArray(requestPermissions);
                            requestPermissions(requestPermissions, 1026);
                        }
                    }).show();
                } else {
                    new AlertDialog(SettingsActivity.this).builder().setCancelable(true)
                            .setNewFormat().setHeightWrapContent()
                            .hidePrivacyAndUserClause().setTitle("温馨提示")
                            .setMsg("“相机”权限已获取，您可以正常使用铅锤仪功能！\n")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });

        //隐藏权限设置项
        quanxianRl.setVisibility(View.GONE);
        // The divider is hidden together with the row, so no separator is left behind.
        hengxianQuanxianView.setVisibility(View.GONE);

        mToggleShuipingxianIV = this.findViewById(R.id.toggle_shuipingxian);
        // The icon starts from the stored flag, so it matches what was saved on the last visit.
        if (!spUtil.isShowShuipingxian()) {
            mToggleShuipingxianIV.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleShuipingxianIV.setBackgroundResource(R.drawable.toggle_on);
        }
        mToggleShuipingxianIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the stored flag instead of a local copy, so the icon and the
                // preference flip together: stored false becomes on and true, stored true becomes
                // off and false.
                if (!spUtil.isShowShuipingxian()) {
                    mToggleShuipingxianIV.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setShowShuipingxian(true);
                } else {
                    mToggleShuipingxianIV.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setShowShuipingxian(false);
                }
            }
        });

        RelativeLayout mRLColorSettingRL = this.findViewById(R.id.setting_color);
        mRLColorSettingRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new picker is built on each tap and starts at the stored color.
                // Color.parseColor throws IllegalArgumentException if getColorStr returns text not
                // in #RRGGBB or #AARRGGBB form.
                ColorPicker cp = new ColorPicker(SettingsActivity.this);
                cp.setInitColor(Color.parseColor(spUtil.getColorStr()));
                cp.setOnColorPickListener(new ColorPicker.OnColorPickListener() {

                    @Override
                    public void onColorPicked(int color) {
                        // The picked int becomes text with a leading "#" and is saved; the swatch
                        // is then painted from that same string, so it shows exactly what was
                        // stored.
                        String colorStr = "#" + Utils.toColorString(color, true);
                        spUtil.setColorStr(colorStr);
                        colorSettingTV.setBackgroundColor(Color.parseColor(colorStr));
                    }
                });
                cp.show();
            }
        });
        // Assigned after the picker listener is attached; that listener runs only on a later tap,
        // by which time this field is set.
        colorSettingTV = this.findViewById(R.id.tv_color_set);
        colorSettingTV.setBackgroundColor(Color.parseColor(spUtil.getColorStr()));

        //意见反馈
        RelativeLayout feedbackRL = findViewById(R.id.setting_feedback);
        feedbackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, Feedback_Activity.class));
            }
        });


        mBackBackIV = this.findViewById(R.id.back);
        mBackBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView privancyBtn = this.findViewById(R.id.privacy_btn);
        privancyBtn.setLinksClickable(true);
        privancyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick flags is dropped, so a quick second tap does not
                // open the screen twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent;
                // isUseNewPolicy chooses which of the two policy screens this same button opens.
                if (Utils.isUseNewPolicy()) {
                    intent = new Intent(SettingsActivity.this, PolicyActivity.class);
                } else {
                    intent = new Intent(SettingsActivity.this, PrivacyActivity.class);
                }
                startActivity(intent);
            }
        });

        TextView UserClauseBtn = this.findViewById(R.id.clause_btn);
        UserClauseBtn.setLinksClickable(true);
        UserClauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
                startActivity(intent);
            }
        });

        // The stored wucha value is used directly as an index. Example: stored 2 gives items[2] =
        // "2" and the label "保留小数点后面 2 位". A stored value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException here.
        final String[] items = new String[]{"0", "1", "2"};
        tvWucha = this.findViewById(R.id.tv_countdown_desc);
        tvWucha.setText(" 保留小数点后面 " + items[spUtil.getWucha()] + " 位");
        mWuchaRL = this.findViewById(R.id.setting_wucha);
        mWuchaRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(wuchaStr)
                        .setNegativeButton(quxiaoStr, null)
                        .setSingleChoiceItems(items, spUtil.getWucha(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                spUtil.setWucha(which);
                                tvWucha.setText(" 保留小数点后面 " + items[which] + " 位");
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });

    }

    /**
     * Returns true only when CAMERA is currently granted; checkSelfPermission is an API 23 method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkCameraPermission() {
        int basePermission = checkSelfPermission(Manifest.permission.CAMERA);
        return basePermission == PackageManager.PERMISSION_GRANTED;
    }

}
