/*
 * Lets the user keep a list of languages, each with a proficiency level, starting from a JSON
 * array cached under Config.KEY_language. The rows live in four parallel lists (name, level, level
 * image resource, server id), which setData copies into the map list the adapter reads, so every
 * edit changes the parallel lists first and then rebuilds the maps. Rows are added through a
 * language dialog followed by a level dialog, edited by tapping a row, and removed by swiping. The
 * confirm button sends three of the lists as arrays with the cached user id to Upload_Language,
 * and a status of "1" caches the returned language text and closes the screen.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.Upload_Language;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dd.CircularProgressButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingLanguage extends AppCompatActivity {

    private SwipeMenuListView mListView;
    /**
     * Row maps keyed lname, levels, levelimg and sql_id; setData replaces this list object
     * outright, so the adapter reads the field anew on every call instead of holding a reference.
     */
    private List<HashMap<String, Object>> list;
    String [] language, levels_list;
    /**
     * Parallel lists where index i of each describes the same row, so every add, set and remove
     * must touch all four at the same index; sql_id holds the server id, or "new" for a row not
     * stored yet.
     */
    ArrayList lname, level, levelimg, sql_id;
    /**
     * Holds the last row map built by setData; each row still gets its own new map.
     */
    HashMap <String,Object> hashMap;
    /**
     * Dialog titles, read once in onCreate before any dialog can open.
     */
    String select_language, select_levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select_language = getString(R.string.mysetting_Select_Language);
        select_levels = getString(R.string.mysetting_Select_Levels);

        // Must run before the adapter is created, since getCount reads list, which getlanguage
        // fills through setData.
        getlanguage();
        mListView = (SwipeMenuListView) findViewById(R.id.settinglanguage_mother_language);
        myadapter myadapter = new myadapter(this);
        mListView.setAdapter(myadapter);

        final CircularProgressButton confirm = (CircularProgressButton) findViewById(R.id.setting_language_confirm);
        confirm.setIndeterminateProgressMode(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Successive taps cycle the progress 0, 50, 100, 0; with indeterminate mode on, 50
                // shows a spinner. The upload below is sent on every tap whatever the state.
                if (confirm.getProgress() == 0) {
                    confirm.setProgress(50);
                } else if (confirm.getProgress() == 100) {
                    confirm.setProgress(0);
                } else {
                    confirm.setProgress(100);
                }
                Gson gson = new Gson();
                gson.toJson(list);

                String uid = Config.getCachedUID(SettingLanguage.this);
                // toArray with a sized String array returns the elements in row order, so the
                // three arrays line up index by index with the rows; the image list is not sent.
                String[] lname_string = (String[]) lname.toArray(new String[lname.size()]);
                String[] level_string = (String[]) level.toArray(new String[level.size()]);
                String[] sql_id_string = (String[]) sql_id.toArray(new String[sql_id.size()]);
                new Upload_Language(uid,lname_string,level_string,sql_id_string, new Upload_Language.SuccessCallback() {
                    @Override
                    public void onSuccess(String status,String language) {
                        if (status.equals("1")){
                            // Caches the returned text under the same key getlanguage reads, so
                            // reopening the screen shows the saved rows.
                            Config.cacheUserinfor(SettingLanguage.this,language,Config.KEY_language);
                            finish();
                        }
                    }
                }, new Upload_Language.FailCallback() {
                    @Override
                    public void onFail(int status) {
                        // Only a warning is shown here; the lists stay as edited and the screen
                        // stays open, so the user can tap confirm again.
                        new SweetAlertDialog(SettingLanguage.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Failed")
                                .setContentText("Please try again or contact us")
                                .setConfirmText("Ok")
                                .show();
                    }
                });
            }
        });

        ImageView add = (ImageView) findViewById(R.id.setting_language_add);
        assert add != null;
        add.setImageResource(R.mipmap.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingLanguage.this);
                builder.setTitle(select_language);
                builder.setItems(language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Language, placeholder id, level and image are all appended only when the
                        // second dialog picks a level, so a dismissed level dialog adds no row.
                        final String picked_language = language[which];
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingLanguage.this);
                        builder.setTitle(select_levels);
                        builder.setItems(levels_list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, picking the third language and then the second
                                // level appends language[2], "new", levels_list[1] and
                                // R.mipmap.level2, all at the same new index.
                                lname.add(picked_language);
                                sql_id.add("new");
                                level.add(levels_list[which]);
                                int levelimg_src = 0;
                                // The image is chosen by the position in levels_list, not by its
                                // text: positions 0 to 4 give the five level images, and any other
                                // position leaves 0.
                                switch (which) {
                                    case 0:
                                        levelimg_src = R.mipmap.level1;
                                        break;
                                    case 1:
                                        levelimg_src = R.mipmap.level2;
                                        break;
                                    case 2:
                                        levelimg_src = R.mipmap.levelthree;
                                        break;
                                    case 3:
                                        levelimg_src = R.mipmap.levelfour;
                                        break;
                                    case 4:
                                        levelimg_src = R.mipmap.levelfive;
                                        break;
                                    default:

                                }
                                levelimg.add(levelimg_src);
                                // setData makes a new list object; setting the adapter again makes
                                // the list view redraw from it.
                                setData();
                                mListView.setAdapter(myadapter);

                            }
                        });
                        builder.show();
                    }
                });
                builder.show();
            }
        });

        // Each row gets one swipe action, a 60 dp delete button on a red background.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The width is in pixels, hence the conversion from dp.
                deleteItem.setWidth(dp2px(60));
                deleteItem.setIcon(R.mipmap.ic_action_discard);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button.
                switch (index) {
                    case 0:
                        // All four parallel lists drop the same position so the rows stay aligned;
                        // setData then rebuilds list from them before the adapter is told to
                        // refresh.
                        list.remove(position);
                        levelimg.remove(position);
                        lname.remove(position);
                        level.remove(position);
                        sql_id.remove(position);
                        setData();
                        myadapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Loads the language and level choices from resources and rebuilds the parallel lists from the
     * cached JSON array, whose elements are read for the string fields lname, id and levels.
     */
    private void getlanguage() {
        Resources res = getResources();
        language = res.getStringArray(R.array.language);
        levels_list = res.getStringArray(R.array.levels);
        JSONArray jsonArray = new JSONArray();
        String languagejson = Config.getCachedUserinfo(this, Config.KEY_language);
        System.out.println("setlanguagejson" + languagejson);
        // The lists start empty, and stay so when nothing is cached or the cached text is no JSON
        // array.
        lname = new ArrayList();
        level = new ArrayList();
        levelimg = new ArrayList();
        sql_id = new ArrayList();
        try {
            // A null cache is replaced by "[]", so a first visit parses to zero entries.
            jsonArray = new JSONArray(languagejson == null ? "[]" : languagejson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject myjObject = jsonArray.getJSONObject(i);
                lname.add(myjObject.getString("lname"));
                // An empty id is stored as "new", the same marker used for rows added on this
                // screen.
                if (myjObject.getString("id").isEmpty()){
                    sql_id.add("new");
                }else {
                    sql_id.add(myjObject.getString("id"));
                }
                int levelimg_src = 0;
                // Here the image is matched on the level text, unlike the dialogs, which match on
                // position; for example "Intermediate" gives levelthree, and any other text leaves
                // 0.
                switch (myjObject.getString("levels")) {
                        case "Entry level":
                        levelimg_src = R.mipmap.level1;
                        break;
                        case "Basic":
                        levelimg_src = R.mipmap.level2;
                        break;
                        case "Intermediate":
                        levelimg_src = R.mipmap.levelthree;
                        break;
                        case "Advanced":
                        levelimg_src = R.mipmap.levelfour;
                        break;
                        case "Proficient":
                        levelimg_src = R.mipmap.levelfive;
                        break;
                        default:

                }
                level.add(myjObject.getString("levels"));
                levelimg.add(levelimg_src);

                System.out.println("lnamegetjson" + lname);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Builds list from the freshly loaded parallel lists so the adapter has rows to show.
        setData();
    }

    /**
     * Rebuilds list from scratch with one map per index of level; the loop relies on the other
     * three lists being at least as long, for example level size 3 reads index 0 to 2 from each.
     */
    private void setData() {
        list = new ArrayList<>();
        for (int i = 0; i < level.size(); i++) {
            hashMap = new HashMap<>();
            hashMap.put("lname", lname.get(i));
            hashMap.put("levels", level.get(i));
            hashMap.put("levelimg", levelimg.get(i));
            hashMap.put("sql_id",sql_id.get(i));
            System.out.println("hashmaplanguage" + hashMap);
            list.add(hashMap);
        }
    }

    /**
     * Serves the activity's list field, so it follows each rebuild by setData without keeping its
     * own copy.
     */
    private class myadapter extends BaseAdapter {

        private LayoutInflater inflater;
        public myadapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row view is inflated on each call and convertView is not reused, so the
            // ViewHold here lives only for this row's listeners.
            convertView=inflater.inflate(R.layout.setting_language_list,null,false);
            HashMap <String,Object> hashMap = list.get(position);
            System.out.println("hashmapget"+hashMap);
            final int m=position;
            final ViewHold viewHold=new ViewHold();
            viewHold.lname_tv=(TextView) convertView.findViewById(R.id.setting_language_list_lname);
            viewHold.lname_tv.setText(hashMap.get("lname").toString());

            System.out.println("lnamewhich"+hashMap.get("lname").toString());

            viewHold.level_tv=(TextView) convertView.findViewById(R.id.setting_language_list_levels);
            viewHold.level_tv.setText(hashMap.get("levels").toString());
            viewHold.levelimg_iv=(ImageView) convertView.findViewById(R.id.setting_language_list_levelimg);
            // The image is stored in the map as an Integer resource id, hence the cast.
            viewHold.levelimg_iv.setImageResource((Integer) hashMap.get("levelimg"));
            viewHold.linear=(LinearLayout) convertView.findViewById(R.id.setting_language_item_linear);
            // Tapping a row opens the language dialog for this position, which then leads to the
            // level dialog.
            viewHold.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lname_popwindow(viewHold.lname_tv,viewHold.level_tv,viewHold.levelimg_iv,m);
                }
            });
            return convertView;
        }




        /**
         * Replaces the language at position, updates the shown text at once, rebuilds the rows and
         * refreshes the list, then opens the level dialog, so picking a language always leads on
         * to a level choice.
         */
        public void lname_popwindow(final TextView lname_tv, final TextView levels, final ImageView img,final int position){
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingLanguage.this);
            builder.setTitle(select_language);
            builder.setItems(language, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lname.set(position,language[which]);
                    lname_tv.setText(language[which]);
                    setData();
                    notifyDataSetChanged();
                    levels_popwindow(levels,img,position);
                }
            });
            builder.show();
        }

        /**
         * The level picker for an existing row. It writes the chosen level name into level and
         * its image into levelimg, and sets the image on the shown view.
         */
        public void levels_popwindow(final TextView level_tv,final ImageView levelimg_src, final int position){
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingLanguage.this);
            builder.setTitle(select_levels);
            builder.setItems(levels_list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    level.set(position,levels_list[which]);
                    level_tv.setText(levels_list[which]);
                    // The image is picked by position: which 0 gives level1 and which 3 gives
                    // levelfour.
                    levelimg.set(position, new int[]{R.mipmap.level1, R.mipmap.level2, R.mipmap.levelthree, R.mipmap.levelfour, R.mipmap.levelfive}[which]);
                    setData();
                    notifyDataSetChanged();
                    // Sets the same image on the shown view as was stored in levelimg.
                    setlevel_img(levelimg_src,which);

                }
            });
            builder.show();
        }

        /**
         * Applies the position-to-image mapping used by the add dialog to a view; positions
         * outside 0 to 4 leave the view unchanged.
         */
        public void setlevel_img(ImageView levelimg_src, int which) {
            switch (which) {
                case 0:
                    levelimg_src.setImageResource(R.mipmap.level1);
                    break;
                case 1:
                    levelimg_src.setImageResource(R.mipmap.level2);
                    break;
                case 2:
                    levelimg_src.setImageResource(R.mipmap.levelthree);
                    break;
                case 3:
                    levelimg_src.setImageResource(R.mipmap.levelfour);
                    break;
                case 4:
                    levelimg_src.setImageResource(R.mipmap.levelfive);
                    break;
                default:

            }
        }


        /**
         * Holds the views of one row so the click listener can update them in place.
         */
        class ViewHold{
            private TextView lname_tv;
            private TextView level_tv;
            private ImageView levelimg_iv;
            private LinearLayout linear;
        }
    }
    /**
     * Converts density-independent pixels to pixels for this screen and drops the fraction; 60 dp
     * at density 1.5 gives 90 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }
}
