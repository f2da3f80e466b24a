/*
 * Binds one permission key string to a row made of an icon, a title and an explanation. initView
 * finds the three views through IDs resolved by UIManager, and setData maps the key to a drawable
 * and two fixed texts, which only works once those fields have been filled.
 */
package prj.iyinghun.platform.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.utils.UIManager;

public class PermissionTipsListViewHolder extends BnListViewHolder<String> {

    /**
     * Icon, title and body views of the row; they stay null until initView runs.
     */
    private ImageView bnIv;

    private TextView bnTvTitle;

    private TextView bnTvContent;


    public PermissionTipsListViewHolder(Context context, int layoutId, ViewGroup viewGroup) {
        super(context, layoutId, viewGroup);
    }

    @Override
    public void initView() {
        // If the inflated layout lacks any of these IDs, findViewById returns null and setData
        // then fails on that field.
        bnIv = itemView.findViewById(UIManager.getID(context,BnR.id.osIvFileIcon));
        bnTvTitle = itemView.findViewById(UIManager.getID(context,BnR.id.osTvPermissionFileTitle));
        bnTvContent = itemView.findViewById(UIManager.getID(context,BnR.id.osTvPermissionFileText));

    }

    @Override
    public void setData(String data) {
        // Matching is exact and case-sensitive: "CAMERA" selects the camera icon and texts, while
        // "camera" or any unlisted key hits no case and leaves all three views as they were. A
        // null key makes the string switch throw NullPointerException.
        switch (data) {
            case "CALENDAR":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.calendar));
                bnTvTitle.setText("读取设备日历信息");
                bnTvContent.setText("用于获取准确的日期信息");
                break;
            case "CONTACTS":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.contacts));
                bnTvTitle.setText("读取设备联系人信息");
                bnTvContent.setText("用于获取联系人信息服务部分功能");
                break;
            case "CAMERA":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.camera));
                bnTvTitle.setText("使用手机摄像头功能");
                bnTvContent.setText("用于拍摄照片和录制视频功能");
                break;
            case "MICROPHONE":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.microphone));
                bnTvTitle.setText("使用麦克风功能");
                bnTvContent.setText("用于使用通话录音或本地录音功能");
                break;
            // PHONE uses the mobile drawable and explains device identification for security and
            // troubleshooting, not calling.
            case "PHONE":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.mobile));
                bnTvTitle.setText("读取设备信息");
                bnTvContent.setText("用于识别设备提供安全保证与问题排查");
                break;
            case "SMS":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.message));
                bnTvTitle.setText("读取设备短信信息");
                bnTvContent.setText("用于获取设备的短信信息");
                break;
            case "LOCATION":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.location));
                bnTvTitle.setText("读取设备定位信息");
                bnTvContent.setText("用于获取准确的位置信息和使用定位功能");
                break;
            case "SENSORS":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.sensing));
                bnTvTitle.setText("使用设备传感器功能");
                bnTvContent.setText("用于使用设备传感器辅助部分功能");
                break;
            // STORAGE is the only key whose title covers both reading and writing files.
            case "STORAGE":
                bnIv.setImageResource(UIManager.getDrawable(context, BnR.drawable.folder));
                bnTvTitle.setText("读写设备文件");
                bnTvContent.setText("用于存储帐号和截图的权限");
                break;
        }
    }
}
