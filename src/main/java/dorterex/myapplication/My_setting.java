/*
 * Settings screen that shows the user's cached name, gender and avatar, opens other screens from
 * its rows, and replaces the avatar. Tapping the avatar opens SelectPicPopupWindow, whose buttons
 * start the camera or the gallery. onActivityResult sends either result to startPhotoZoom for a
 * square crop, and the cropped bitmap comes back to setPicToView, which saves, previews and
 * uploads it. A successful upload caches the server's avatar value under KEY_avatar_b, which
 * initphotoimageview reads the next time this screen starts. The request codes and IMAGE_FILE_NAME
 * tie each started activity to its branch in onActivityResult.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.Upload_Profile;

import Tools.FileUtil;
import Tools.SelectPicPopupWindow;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class My_setting extends AppCompatActivity {

    /**
     * Read from the launching intent, defaulting to 0. The value 1 makes initphotoimageview reload
     * the avatar, bypassing caches when the URL is unchanged.
     */
    private int changephoto;
    private String urlpath;
    /**
     * Distinct request codes let onActivityResult tell the gallery, camera and crop results apart.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING = 2;
    /**
     * The same name is used when the camera is told where to write and when its result is read
     * back, so both places must match.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * Created anew on each avatar tap and dismissed by itemsOnClick before that listener acts.
     */
    private SelectPicPopupWindow menuWindow;
    private String User_name;
    private String Avatar_b;
    private int gender;


    ImageView user_avatar_b;
    Resources res;

    /**
     * Shared by both popup buttons. The popup closes first, then the view id picks the camera or
     * gallery path, and any other id does nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照
                    Intent takeIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full photo to this file on external storage instead of
                    // returning it in the result. That is why the REQUESTCODE_TAKE branch reopens
                    // the file by path.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                    break;
                case R.id.pickPhotoBtn:// 相册选择图片
                    // Gallery picker limited to images. The chosen item's Uri comes back as the
                    // result data.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // Read before initphotoimageview, which depends on it.
        changephoto=getIntent().getIntExtra("changephoto",0);
        res=getResources();
        initphotoimageview();
        gender=Config.getCachedIntUserinfor(this,Config.KEY_gender);
        ImageView gender_img=(ImageView)findViewById(R.id.mysetting_gender);
        // Only 1 picks the male icon; any other cached value shows the female icon.
        if(gender==1)
        {
            gender_img.setImageDrawable(getResources().getDrawable(R.drawable.male));
        }
        else
        {
            gender_img.setImageDrawable(getResources().getDrawable(R.drawable.female));
        }
        User_name = Config.getCachedUserinfo(this, Config.KEY_user_name);
        TextView user_name = (TextView) findViewById(R.id.mysetting_username);
        final LinearLayout profile_linearlayout= (LinearLayout)findViewById(R.id.mysetting_profile_linearlayout);
        final LinearLayout nationality_linearlayout= (LinearLayout)findViewById(R.id.mysetting_nationality_linear);
        final LinearLayout finance_linearlayout= (LinearLayout)findViewById(R.id.mysetting_finance_linear);
        LinearLayout language_linearlayout= (LinearLayout)findViewById(R.id.mysetting_language_linear);
        LinearLayout help_linearlayout= (LinearLayout)findViewById(R.id.mysetting_help_linear);
        // Each row only starts another activity, and none of them return a result here.
        finance_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent=new Intent(My_setting.this,Finance.class);
             startActivity(intent);
            }
        });
        nationality_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(My_setting.this,NationnalityAndArea.class);
                startActivity(intent);
            }
        });

        profile_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(My_setting.this,Profile.class);
                startActivity(intent);
            }
        });
        language_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(My_setting.this,SettingLanguage.class);
                startActivity(intent);
            }
        });
        help_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(My_setting.this,Help.class);
                startActivity(intent);
            }
        });



        TextView view=(TextView)findViewById(R.id.mysetting_myprofile);

        // An empty name leaves the layout's own text in place.
        if(!User_name.isEmpty())
        {
            user_name.setText(User_name);

        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // resultCode is checked only for the camera. The other cases rely on their own guard
        // against a cancelled step.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                try {
                    // On a cancelled pick, data is null, so data.getData() throws and the catch
                    // swallows it. The avatar stays unchanged.
                    startPhotoZoom(data.getData());

                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // A cancelled camera leaves nothing new at that path, so no crop is started.
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // A cancelled crop returns no data, so only a real crop result reaches
                // setPicToView.
                if (data != null) {
                   setPicToView(data);
                }
                break;
            default:
                break;

        }
        // Passes every result on to the base class as well, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 裁剪图片方法实现

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data puts the cropped bitmap in the result's extras, which is where setPicToView
        // looks for it under "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    public void onBackPressed() {
        // Just finishes, so leaving this screen starts nothing else.
        finish();
    }

    public void initphotoimageview()
    {
        // Read once here. The changephoto branch below reads the same key again and compares the
        // two values.
        Avatar_b = Config.getCachedUserinfo(this, Config.KEY_avatar_b);
        System.out.println("settingavatar_B"+Avatar_b);
        System.out.println("changephotoint" + changephoto);
        user_avatar_b = (ImageView)findViewById(R.id. mysetting_user_avatar_b);
        user_avatar_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //实例化SelectPicPopupWindow
                System.out.println("click imageview");
                // Built with the application context and anchored to the bottom centre of the root
                // layout.
                menuWindow = new SelectPicPopupWindow(getApplicationContext(), itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.my_setting_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });

        // With changephoto set, an unchanged URL skips both Picasso's memory cache and the network
        // cache, so whatever image that URL now serves is fetched again. A different URL loads
        // normally, with the default drawable on error.
        if(changephoto==1)
        {
            String new_Avatar_b=Config.getCachedUserinfo(this,Config.KEY_avatar_b);
            if(new_Avatar_b.equals(Avatar_b))
            {
                Picasso.with(this).load(new_Avatar_b).skipMemoryCache().networkPolicy(NetworkPolicy.NO_CACHE).into(user_avatar_b);
            }
            else {
                Picasso.with(this).load(new_Avatar_b).error(R.drawable.a).into(user_avatar_b);

            }


        }

        else
        {
            // With no cached avatar, the default image is shown and the user is prompted to upload
            // one. An empty value instead leaves the view as the layout set it.
            if(Avatar_b==null)
            {
                Picasso.with(this).load(R.drawable.a).error(R.drawable.a).into(user_avatar_b);
                new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(res.getString(R.string.langauge_plese_upload_your_profile))
                        .setConfirmText("Ok")
                        .show();

            }
            else
            {
                if(!Avatar_b.isEmpty()){
                    Picasso.with(this).load(Avatar_b).error(R.drawable.a).into(user_avatar_b);
                }
            }

        }

    }



   private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The crop result carries the bitmap itself, requested through return-data, rather
            // than a file.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(null, photo);
            // Saved under a fixed name, so each new crop overwrites the last one. The returned
            // path is the file that gets uploaded.
            urlpath = FileUtil.saveFile(getApplicationContext(), "avatar.jpg", photo);
            System.out.println("urlpath" + urlpath);
            // The preview changes before the upload finishes, whatever its outcome.
            user_avatar_b.setImageDrawable(drawable);
            File file = new File(urlpath);
            String uid = Config.getCachedUID(getApplicationContext());
            new Upload_Profile(file, uid, new Upload_Profile.SuccessCallback() {
                @Override
                public void onSuccess(String avatar_b) {
                    System.out.println("upload success");
                    // Caches the server's value, so the next initphotoimageview shows the uploaded
                    // avatar rather than the old one.
                    Config.cacheUserinfor(My_setting.this,avatar_b,Config.KEY_avatar_b);
                }
            }, new Upload_Profile.FailCallback() {
                @Override
                public void onFail(int status) {
                    System.out.println("upload fail");
                    // The preview already shows the new picture, so the user is told it was not
                    // saved.
                    new SweetAlertDialog(My_setting.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Failed")
                            .setContentText("Please try again or contact us")
                            .setConfirmText("Ok")
                            .show();
                }
            });

        }

    }

}
