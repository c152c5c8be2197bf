/*
 * Shows and edits the signed-in user's profile: head image, nickname, birthday, gender, sign,
 * address, job and hobby tags. initDefaultData loads the user record, and initView wires rows,
 * pickers and tag views and starts the job and hobby fetches. onClick then routes each row to a
 * picker, a popup or another editing screen. Pickers write through save or saveJob, which post one
 * field keyed by opType, store the result under filedName and redraw through initByUserInfo, so
 * onClick must set both keys before a picker is shown. Hobby tags live in parallel lists rebuilt
 * from Hobbylist, and a new head image goes popup, broadcast, handlerHead, upload, then profile
 * update.
 */
package com.torsavia.org.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.app.CcBroadcastReceiver;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.base.circle.util.CcImageUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.imageview.CcCircleImageView;
import com.torsavia.org.base.circle.view.popup.PopBottomMenu;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.model.UploadResultModel;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.base.util.UploadFileUtil;
import com.torsavia.org.imageutil.popup.PopBottomMenuMode;
import com.torsavia.org.imageutil.popup.PopBottomPhoto;
import com.torsavia.org.mine.mode.JobMode;
import com.torsavia.org.mine.mode.hobbyModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity that handles clicks on its own rows and buttons; the row listeners are detached while
 * the hobby panel is open and reattached when it is confirmed.
 */
public class MineInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Profile record of the signed-in user, read again from commomUtil in initDefaultData and on
     * every initByUserInfo redraw, so it reflects values stored by setUserInfoValue.
     */
    UserInfo userInfo;
    CcCircleImageView userhead;
    LinearLayout information_tx, information_nc, information_sr, information_xb, information_gxqm, information_zz, information_zy;
    LinearLayout information_xq;
    TextView information_text_nc, information_text_sr, information_text_xb, information_text_gxqm, information_text_zz, information_text_zy;
    /**
     * Picker over sexs; the index of the chosen entry is what save posts.
     */
    OptionsPickerView Sex;
    ArrayList<String> sexs = new ArrayList<>();
    //标签
    Button button_qd;
    /**
     * tagCloudView shows only the user's selected tags; tagCloudViewall shows every hobby inside
     * information_layout together with its selected state.
     */
    TagCloudView2 tagCloudView, tagCloudViewall;
    TextView information_wx, information_dy, information_hh, information_js, information_qq, information_kg, information_sy, information_z, information_ly, information_yd, information_pr, information_sh, information_yuedu;
    /**
     * hobbyname, hobbyhas and hobbyId are parallel lists indexed like Hobbylist, so one tag
     * position in tagCloudViewall selects the matching name and id.
     */
    ArrayList<String> hobbyname = new ArrayList<String>();
    ArrayList<Boolean> hobbyhas = new ArrayList<>();
    /**
     * myhobbyname and myhobbyid hold the selected hobbies in the same order, so one position in
     * tagCloudView removes the matching name and id from both.
     */
    ArrayList<String> myhobbyname = new ArrayList<String>();
    ArrayList<String> myhobbyid = new ArrayList<String>();
    /**
     * Latest server list of hobbies; its isHas flags are the working selection that the panel
     * toggles.
     */
    List<hobbyModel> Hobbylist;
    ArrayList<String> hobbyId = new ArrayList<String>();
    Button ticket_add;
    LinearLayout information_layout;

    //工作
    ArrayList<String> Job = new ArrayList<String>();
    /**
     * One inner list of child job names per entry of Job, in the same order as jobModes, forming
     * the two columns of pvJob.
     */
    private ArrayList<ArrayList<String>> jobs = new ArrayList<ArrayList<String>>();
    OptionsPickerView pvJob;
    List<JobMode> jobModes, childJobModes;
    JobMode jobmde;
    List<String> mainr2 = new ArrayList<>();

    //时间选择器
    TimePickerView pvTime;
    String content = "";
    UploadFileUtil uploadFileUtil = UploadFileUtil.getInstance();
    /**
     * opType is the request parameter name that save and saveJob post; filedName is the key under
     * which the result is stored locally. Both are set by onClick or by the head image upload just
     * before a save.
     */
    String opType, filedName,str;
    ArrayList<String> isclick = new ArrayList<String>();
    Date date;
    Calendar calendarNow;
    Calendar calendar = null;
    /**
     * The birthday picker allows years from max to min years before the current year; houbbymax
     * caps the number of selected hobby tags.
     */
    int max=1,min=90,houbbymax=3;
    //标签遍历按钮是否锁定
    public  boolean isclock=true;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_information);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault("个人信息");
        StatusBarCompat.compatByColorId(this,R.color.title_bg);
        information_tx = findViewById(R.id.information_layout_tx);
        information_nc = findViewById(R.id.information_layout_nc);
        information_sr = findViewById(R.id.information_layout_sr);
        information_xb = findViewById(R.id.information_layout_xb);
        information_gxqm = findViewById(R.id.information_layout_gxqm);
        information_zz = findViewById(R.id.information_layout_zz);
        information_zy = findViewById(R.id.information_layout_zy);
        information_xq = findViewById(R.id.information_layout_xq);
        button_qd = findViewById(R.id.button_qd);
        tagCloudViewall = findViewById(R.id.tag_cloud_view2);
        // A panel tag click toggles the hobby at that position: it flips the isHas flag, swaps the
        // background and adds or removes the id and name in the selected lists. Nothing is sent
        // until button_qd is pressed.
        tagCloudViewall.setOnTagClickListener2(new TagCloudView2.OnTagClickListener() {
            @Override
            public void onTagClick(View view, final int position) {
                if (Hobbylist.get(position).isHas()) {
                    view.setBackgroundResource(R.drawable.round_button3);
                    myhobbyname.remove(hobbyname.get(position));
                    myhobbyid.remove(hobbyId.get(position));
                    Hobbylist.get(position).setHas(false);
                } else {
                    view.setBackgroundResource(R.drawable.round_button4);
                    myhobbyid.add(hobbyId.get(position));
                    myhobbyname.add(hobbyname.get(position));
                    Hobbylist.get(position).setHas(true);
                }
            }
        });
        tagCloudView = findViewById(R.id.tag_cloud_view);
        // Tapping a selected tag removes it, immediately posts the remaining ids, then reloads
        // hobbies to redraw. isclock is false while the panel is open, which blocks this path.
        tagCloudView.setOnTagClickListener2(new TagCloudView2.OnTagClickListener() {
            @Override
            public void onTagClick(View view, final int position) {
                if(isclock) {
                    if (myhobbyid.size() > 0 && myhobbyname.size() > 0) {
                        // The position indexes myhobbyname, the list this view's tags are set
                        // from, so the same index removes the matching id; e.g. tags A, B, C and a
                        // tap on B remove index 1 from both lists.
                        myhobbyid.remove(position);
                        myhobbyname.remove(position);
                        new HttpUtils().setUrl("http://app.hospital.example:8088/api/hobby/updateMemberHobby")
                                .setParams("phone",  userInfo.getPhone(), "hobby", myhobbyid).setMode(HttpUtils.Mode.Flag).post(new HttpHandler() {
                            @Override
                            public void hasError() {

                            }

                            @Override
                            public void hasNoData() {

                            }

                            @Override
                            public void dealMessage(Message msg) {
                                // Reloading rebuilds the selected lists and this view from the
                                // server's answer.
                                Addhobby(1);

                            }
                        });
                    }
                }

            }
        });
        userhead = findViewById(R.id.information_tx);
        information_text_nc = findViewById(R.id.information_text_nc);
        information_text_sr = findViewById(R.id.information_text_sr);
        information_text_xb = findViewById(R.id.information_text_xb);
        information_text_gxqm = findViewById(R.id.information_text_gxqm);
        information_text_zz = findViewById(R.id.information_text_zz);
        information_text_zy = findViewById(R.id.information_text_zy);
        TextView textView[] = {information_text_zy, information_text_zz};
        ticket_add = findViewById(R.id.ticket_add);

        ticket_add.setOnClickListener(this);
        information_tx.setOnClickListener(this);
        information_nc.setOnClickListener(this);
        information_sr.setOnClickListener(this);
        information_xb.setOnClickListener(this);
        information_gxqm.setOnClickListener(this);
        information_zz.setOnClickListener(this);
        information_zy.setOnClickListener(this);
        information_xq.setOnClickListener(this);
        button_qd.setOnClickListener(this);
        // Both fetches are asynchronous; until they answer, Job and jobs are empty, so the job row
        // only shows a toast, and the hobby lists are empty.
        getAllJob();
        Addhobby(1);
        information_layout = findViewById(R.id.information_layout);
        Sex = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picked index is sent as a string, so the order of sexs defines the stored
                // code: index 0 is the first entry added in getData and is shown again for "0" by
                // initByUserInfo, and index 1 for "1".
                save("" + options1);
            }
        }).build();
        Sex.setPicker(sexs);
        // A stored birthday is parsed as yyyy-MM-dd so the picker opens on it; if parsing fails
        // the error is printed and calendar stays null.
        if (CcStringUtil.checkNotEmpty(userInfo.getBirthday())) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(userInfo.getBirthday());
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, -1);
            Date d1 = calendar.getTime();
        }
        // calendarNow anchors the picker range: with current year Y, min 90 and max 1, the
        // selectable years run from Y-90 to Y-1.
        Date date = new Date();
        calendarNow = Calendar.getInstance();
        calendarNow.setTime(date);
        //时间选择器
        //生日选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                save("" + getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setDate(calendar)
                .setRange((calendarNow.get(Calendar.YEAR) - min), (calendarNow.get(Calendar.YEAR) - max))
                .build();

//职业选择器
        pvJob = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks a parent in jobModes and options2 a child inside it; Job and jobs
                // share these indexes because getAllJob builds them in one pass, so the id is read
                // from the model and not from the shown text.
                String jobname;
                List<JobMode> children = jobModes.get(options1).children;
                String jobId = children.get(options2).getId();
                jobname = jobs.get(options1).get(options2);
                // Only the job id is posted; the display name comes back from the server in
                // saveJob.
                saveJob(jobId);
            }
        }).setTitleText("职业").setContentTextSize(20).build();
        // Fills the text rows from userInfo; myhobbyname may still be empty here because Addhobby
        // answers later.
        initByUserInfo();
    }

    /**
     * Uses the same yyyy-MM-dd pattern that initView parses, so a saved birthday reopens in the
     * picker.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void getData() {
        // The index order here is the gender code order used by save and initByUserInfo.
        sexs.add("女");
        sexs.add("男");

    }

    //获取我的标签数组
    public void getMyhouby() {
        // Rebuilds all five hobby lists from the isHas flags in Hobbylist, which picks up toggles
        // made in the panel; with no list loaded, every list stays empty.
        hobbyname.clear();
        hobbyId.clear();
        myhobbyname.clear();
        myhobbyid.clear();
        hobbyhas.clear();

        if (CcStringUtil.checkListNotEmpty(Hobbylist)) {
            for (int i = 0; i < Hobbylist.size(); i++) {
                hobbyname.add(Hobbylist.get(i).getName());
                if (Hobbylist.get(i).isHas()) {
                    myhobbyid.add(Hobbylist.get(i).getHobbyId());
                    myhobbyname.add(Hobbylist.get(i).getName());
                }
                hobbyhas.add(Hobbylist.get(i).isHas());
                hobbyId.add(Hobbylist.get(i).getHobbyId());
            }
        }
    }

    @Override
    public void initDefaultData(Intent intent) {
        // initView reads userInfo right away, so this must have run before it.
        userInfo = commomUtil.getUserInfo();
    }

    @Override
    public void onClick(View v) {

        // The default target is MineEditActivity; each case that handles the click itself sets
        // intent to null, so only the two rows that set editType start it, for a result.
        Intent intent = new Intent(baseContext, MineEditActivity.class);
        switch (v.getId()) {
            case R.id.information_layout_tx:
                intent = null;
                editUserHead();
                break;
            case R.id.information_layout_nc:
                intent = null;
                Intent nicknameIntent = new Intent(baseContext, MineEdit2Activity.class);
                nicknameIntent.putExtra("editType", MineEdit2Activity.TYPE_USER_NICKNAME);
                startActivity(nicknameIntent);
                break;
            case R.id.information_layout_sr:
                intent = null;
                // Both keys are birthday; pvTime's callback calls save with the picked date, which
                // posts it and stores it under these keys.
                opType = "birthday";
                filedName = "birthday";
                content = userInfo.getBirthday();
                pvTime.show();
                break;
            case R.id.information_layout_xb:
                intent = null;
                // If sexs is empty, only a toast appears and no picker opens.
                if (sexs.size() > 0) {
                    opType = "gender";
                    filedName = "gender";
                    content = userInfo.getGender();
                    Sex.show();
                } else {

                    showToast("暂无内容");
                }
                break;
            case R.id.information_layout_gxqm:
                intent.putExtra("editType", MineEditActivity.TYPE_USER_SIGN);
                break;
            case R.id.information_layout_zz:
                intent.putExtra("editType", MineEditActivity.TYPE_USER_ADDRESS);
                break;
            case R.id.information_layout_zy:
                intent = null;
                // The job data arrives from getAllJob; before it answers both lists are empty and
                // a toast is shown instead. setPicker runs on each open, so the picker sees lists
                // filled after initView.
                if (Job.size() <= 0 && jobs.size() <= 0) {
                    showToast("暂无内容");
                } else {
                    opType = "jobId";
                    // The id is posted under jobId, but the local record is updated under jobName
                    // with the name the server returns.
                    filedName = "jobName";
                    pvJob.setPicker(Job, jobs);
                    pvJob.show();
                }
                break;
            case R.id.information_layout_xq:
                intent = null;
                break;
            case R.id.ticket_add:
                intent = null;
                // Rebuilds the panel from Hobbylist's flags so it opens on the current selection.
                getMyhouby();
                tagCloudViewall.removeAllViews();
                if (hobbyname.size() > 0 || hobbyhas.size() > 0 || hobbyhas.size() == hobbyname.size()){
                    tagCloudViewall.setTags(hobbyname, hobbyhas);
                }
                information_layout.setVisibility(View.VISIBLE);
                // Every row listener is detached while the panel is visible, and isclock=false
                // blocks removal in tagCloudView, so only panel tags and button_qd react.
                ticket_add.setOnClickListener(null);
                information_tx.setOnClickListener(null);
                information_nc.setOnClickListener(null);
                information_sr.setOnClickListener(null);
                information_xb.setOnClickListener(null);
                information_gxqm.setOnClickListener(null);
                information_zz.setOnClickListener(null);
                information_zy.setOnClickListener(null);
                information_xq.setOnClickListener(null);
                isclock=false;

                break;
            case R.id.button_qd:
                intent = null;
                getMyhouby();
                // Counts the selection taken from the panel flags; e.g. with houbbymax 3, four
                // selected tags give the toast, and Addhobby reloads the server list, which drops
                // the unsaved toggles.
                if (myhobbyid.size() <= houbbymax) {
                    getuserhobby();
                } else {

                    showToast("最多只能添加"+houbbymax+"个标签");
                    information_layout.setVisibility(View.GONE);
                    Addhobby(1);
                }
                // Listeners and isclock are restored in both branches, so the screen becomes
                // usable again whether or not the update was sent.
                ticket_add.setOnClickListener(this);
                information_tx.setOnClickListener(this);
                information_nc.setOnClickListener(this);
                information_sr.setOnClickListener(this);
                information_xb.setOnClickListener(this);
                information_gxqm.setOnClickListener(this);
                information_zz.setOnClickListener(this);
                information_zy.setOnClickListener(this);
                information_xq.setOnClickListener(this);
                isclock=true;
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getuserhobby() {
        // Posts the phone and the list of selected ids; on success the small tag view is redrawn
        // from myhobbyname and the panel is hidden. On error or no data the panel stays open.
        new HttpUtils().setUrl("http://app.hospital.example:8088/api/hobby/updateMemberHobby")
                .setParams("phone", userInfo.getPhone(),
                        "hobby", myhobbyid).setMode(HttpUtils.Mode.Flag).post(new HttpHandler() {
            @Override
            public void hasError() {
            }

            @Override
            public void hasNoData() {
            }

            @Override
            public void dealMessage(Message msg) {
                tagCloudView.removeAllViews();
                tagCloudView.setTags(myhobbyname, null);
                information_layout.setVisibility(View.GONE);


            }
        });
        ticket_add.setOnClickListener(this);
        information_tx.setOnClickListener(this);
        information_nc.setOnClickListener(this);
        information_sr.setOnClickListener(this);
        information_xb.setOnClickListener(this);
        information_gxqm.setOnClickListener(this);
        information_zz.setOnClickListener(this);
        information_zy.setOnClickListener(this);
        information_xq.setOnClickListener(this);
    }

    /**
     * Clears the name and id lists, fetches all hobbies with the user's isHas flag, then refills
     * the lists in Hobbylist order; num 1 also redraws tagCloudView with the selected names.
     */
    private void Addhobby(final int num) {
        tagCloudView.removeAllViews();
        hobbyname.clear();
        myhobbyname.clear();
        hobbyId.clear();
        myhobbyid.clear();
        new HttpUtils().setUrl("http://app.hospital.example:8088/api/hobby/getAllHobby")
                .setParams("phone",  userInfo.getPhone()).setMode(HttpUtils.Mode.List)
                .setClass(hobbyModel.class).post(new HttpHandler() {
            @Override
            public void hasError() {

            }

            @Override
            public void hasNoData() {
            }

            @Override
            public void dealMessage(Message msg) {
                // Replacing Hobbylist discards any toggles made in the panel that were not saved.
                Hobbylist = getList(msg);
                if (CcStringUtil.checkListNotEmpty(Hobbylist)) {
                    for (int i = 0; i < Hobbylist.size(); i++) {
                        hobbyname.add(Hobbylist.get(i).getName());
                        if (Hobbylist.get(i).isHas()) {
                            myhobbyname.add(Hobbylist.get(i).getName());
                            myhobbyid.add(Hobbylist.get(i).getHobbyId());
                        }
                        hobbyhas.add(Hobbylist.get(i).isHas());
                        hobbyId.add(Hobbylist.get(i).getHobbyId());
                    }
                }
                if (num == 1) {
                    // With no selected hobbies, the view stays as it was cleared at the start.
                    if (myhobbyname.size() != 0) {
                        tagCloudView.setTags(myhobbyname, null);
                    }

                }

            }
        });
    }
    /**
     * Fetches the job tree; each top-level name goes to Job and its children's names go to a new
     * inner list in jobs, so both stay indexed like jobModes.
     */
    private void getAllJob() {
        new HttpUtils().setUrl("http://app.hospital.example:8088/api/job/getAllJobs")
                .setMode(HttpUtils.Mode.List)
                .setClass(JobMode.class).post(new HttpHandler() {
            @Override
            public void hasError() {
            }

            @Override
            public void hasNoData() {
            }

            @Override
            public void dealMessage(Message msg) {
                jobModes = getList(msg);
                if (CcStringUtil.checkListNotEmpty(jobModes)) {
                    for (int i = 0; i < jobModes.size(); i++) {
                        Job.add(jobModes.get(i).getName());
                        childJobModes = jobModes.get(i).children;
                        // A parent with no children still adds an empty inner list, which keeps
                        // jobs aligned with Job.
                        ArrayList<String> myjobs = new ArrayList<String>();
                        if (CcStringUtil.checkListNotEmpty(childJobModes)) {
                            for (int j = 0; j < childJobModes.size(); j++) {
                                myjobs.add(childJobModes.get(j).getName());
                            }
                        }

                        jobs.add(myjobs);


                    }

                }
            }
        });
    }

    /**
     * Reloads the stored user record and redraws every text row and the head image from it; called
     * after each save and on the refresh broadcast.
     */
    private void initByUserInfo() {
        userInfo = commomUtil.getUserInfo();
        tagCloudView.setTags(myhobbyname, null);
        information_text_nc.setText(userInfo.getNickname());
        information_text_sr.setText(userInfo.getBirthday());
        // Gender codes "1" and "0" show the labels at indexes 1 and 0 of sexs; any other value
        // shows empty text.
        if ("1".equals(userInfo.getGender())) {
            information_text_xb.setText("男");
        } else if ("0".equals(userInfo.getGender())) {
            information_text_xb.setText("女");
        } else {
            information_text_xb.setText("");
        }
        information_text_gxqm.setText(userInfo.getSign());
        information_text_zz.setText(userInfo.getAddress());
        information_text_zy.setText(userInfo.getJobName());
        // The array gives the default head image resource.
        commomUtil.imageLoaderUtil.display(userInfo.getHeadImg(), userhead, new int[]{R.mipmap.head_default});
    }

    //修改性别，生日
    private void save(final String value) {
        // Posts one field named by opType with the given value; on success it stores that same
        // value under filedName and redraws. The gender and birthday pickers call it.
        new HttpUtils().setUrl("http://app.hospital.example:8088/api/member/updateMemberInfo")
                .setParams("phone", userInfo.getPhone(),
                        opType, value).setMode(HttpUtils.Mode.Object)
                .setClass(UserInfo.class).post(new HttpHandler() {
            @Override
            public void hasError() {
                showToast("修改失败");
            }

            @Override
            public void hasNoData() {
            }

            @Override
            public void dealMessage(Message msg) {
                showToast("修改成功");
                commomUtil.setUserInfoValue(filedName, value);
                initByUserInfo();
            }
        });
    }

    //修改工作
    private void saveJob(final String value) {
        // Works like save, but the value stored locally is the jobName from the returned UserInfo,
        // since the value posted is a job id.
        new HttpUtils().setUrl("http://app.hospital.example:8088/api/member/updateMemberInfo")
                .setParams("phone",  userInfo.getPhone(),
                        opType, value).setMode(HttpUtils.Mode.Object)
                .setClass(UserInfo.class).post(new HttpHandler() {
            @Override
            public void hasError() {
                showToast("修改失败");
            }

            @Override
            public void hasNoData() {
            }

            @Override
            public void dealMessage(Message msg) {
                UserInfo userInfos = (UserInfo) msg.obj;
                showToast("修改成功");
                commomUtil.setUserInfoValue(filedName, userInfos.getJobName());
                initByUserInfo();
            }
        });
    }


    /**
     * 编辑头像
     */
    PopBottomMenu popBottomHead;

    /**
     * The popup is built once and reused; "refreshUserHead" is passed as its return name, the same
     * action registerReceivers binds to broadcastReceiverHead. The third button opens the current
     * head image at full size.
     */
    private void editUserHead() {
        if (popBottomHead == null) {
            popBottomHead = new PopBottomPhoto(baseContext, PopBottomMenuMode.PHOTO_MODEL_1).setReturn("refreshUserHead")
                    .setTitle("选择头像", 0, 0).setThirdBtn("查看大图", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(commomUtil.goHttpImageShow(new String[]{userInfo.getHeadImg()}, 0, false));
                }
            });
        }
        popBottomHead.show(titleLayout);
    }

    /**
     * Created while the activity is constructed on the main thread, so this handling, the dialog
     * and the view updates run there.
     */
    Handler handlerHead = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list is cleared first, so only the current picture is uploaded and its address
            // is data.get(0).
            listHead.clear();
            String picPath;
            picPath = msg.obj.toString();
            // The loading dialog stays up until onUploadFinally or the catch block dismisses it.
            dialogShow = commomUtil.showLoadDialog();
            try {
                // A time-stamped name in the temporary folder keeps each copy distinct; the whole
                // folder is deleted in onUploadFinally.
                String toPath = CcFileUtil.fileTemporaryDir + File.separator + System.currentTimeMillis() + ".jpg";
                // The copy written at toPath, made with 480 and 800 and the rotation read from the
                // source, is what gets uploaded, not the original file.
                CcImageUtil.revitionImageSize(picPath, toPath, 480, 800, CcImageUtil.readPictureDegree(picPath));
                listHead.add(toPath);
                // The single file is sent under the name image0.
                uploadFileUtil.uploadFileByPath(listHead, "http://files.hospital.example:8080/files/image/uploadImgs", new String[]{"image0"}, true);
                uploadFileUtil.setOnUploadProcessListener(new UploadFileUtil.OnUploadProcessListener() {
                    @Override
                    public void onUploadNoFile(String interfaceName) {
                    }

                    @Override
                    public void onUploadSuccess(String interfaceName, UploadResultModel resultModel) {

                        // The keys are set here because this path does not pass through onClick.
                        opType = "headImg";
                        filedName = "headImg";
                        // The first address returned by the upload is posted as the new headImg.
                        new HttpUtils().setUrl("http://app.hospital.example:8088/api/member/updateMemberInfo")
                                .setParams("phone", userInfo.getPhone(),
                                        opType, resultModel.data.get(0)).setMode(HttpUtils.Mode.Object)
                                .setClass(UserInfo.class).post(new HttpHandler() {
                            @Override
                            public void hasError() {
                                showToast("修改失败");
                            }

                            @Override
                            public void hasNoData() {
                            }

                            @Override
                            public void dealMessage(Message msg) {

                                // The server's returned value, not the uploaded address, is stored
                                // and displayed.
                                UserInfo userInfos = (UserInfo) msg.obj;
                                commomUtil.setUserInfoValue("headImg", userInfos.getHeadImg());
                                commomUtil.imageLoaderUtil.display(userInfos.getHeadImg(), userhead);
                            showToast("修改成功");
                            }
                        });
                    }

                    @Override
                    public void onUploadFail(String interfaceName) {
                    }

                    @Override
                    public void onUploadFinally() {
                        // Runs after success or failure, closing the dialog and removing the
                        // temporary copies.
                        dialogShow.dismiss();
                        CcFileUtil.deleteFile(new File(CcFileUtil.fileTemporaryDir));
                    }
                });
            } catch (Exception e) {
                // If resizing or starting the upload throws, the dialog opened above is closed
                // here.
                dialogShow.dismiss();
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    };

    /**
     * Loading dialog shared by handlerHead and the upload callbacks.
     */
    Dialog dialogShow;
    List<String> listHead = new ArrayList<String>();
    /**
     * Copies the picPath extra into msg.obj and passes it to handlerHead.
     */
    BroadcastReceiver broadcastReceiverHead = new CcBroadcastReceiver() {
        @Override
        public void onReceived(Context context, Intent intent, Message msg) {
            msg.obj = intent.getStringExtra("picPath");
            handlerHead.sendMessage(msg);
        }
    };

    @Override
    public void registerReceivers() {
        // Registered under the return name given to popBottomHead, linking the popup's chosen
        // picture to the upload.
        addReceivers("refreshUserHead", broadcastReceiverHead);

        // Lets other screens trigger a redraw from the stored user info after they change it.
        addReceivers("RefreshMineInformationActivity", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
              initByUserInfo();
            }
        });
    }
}
