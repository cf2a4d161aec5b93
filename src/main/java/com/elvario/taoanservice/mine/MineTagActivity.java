/*
 * A worker's skill-tag screen: it shows the tags the worker already holds, lets them delete those,
 * lets them pick new ones and submits the new ones for review. initView reads the worker id and
 * current tags from the intent, and each onResume redraws the held tags and refetches the list of
 * skills that can be applied for. New skills come back from a chooser screen, and skills that
 * require images collect up to three photos each, keyed by skill id in two parallel maps.
 * Submitting checks the photos and uploads them. It then maps the returned URLs back to each skill
 * by file name and skill id, and finally sends one update request with ticketType "tag".
 */
package com.elvario.taoanservice.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.SingleSkillChooseDialogActivity;
import com.elvario.taoanservice.entity.ConfigContent;
import com.elvario.taoanservice.entity.ConfigData;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.SkillModel;
import com.elvario.taoanservice.entity.TempFileInfo;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.DisplayUtil;
import com.elvario.taoanservice.tools.ImageVideoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.zoomable.ZoomActivity;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MineTagActivity extends BaseTitleActivity {

    private TextView changeTv, closeTv;
    private LinearLayout tagsLl;
    private FlowLayout flowLayout;
    private ProgressDialog progressDialog;
    /**
     * Tags the worker already holds, taken from the "TAGS" extra; may be null when the extra is
     * absent, which loadData treats like an empty list.
     */
    private ArrayList<SkillModel> oldSkills;
    /**
     * Skills the worker may apply for; stays empty until getRefConfig succeeds, and each success
     * replaces the whole list.
     */
    private ArrayList<SkillModel> applySkills = new ArrayList<>();
    /**
     * Skills chosen on this screen and not yet submitted; doUpload sends every entry.
     */
    private ArrayList<SkillModel> newSkills = new ArrayList<>();
    private int workerId;
    /**
     * Skill id whose add-photo tile was tapped last; onActivityResult uses it to route the picked
     * image, so only one pick can be pending at a time.
     */
    private int pickSkillId;
    private LayoutInflater inflater;
    private int picWidth;
    private int DP_10;
    /**
     * Photo container per skill id, holding only skills whose isInsistImage is true; it always has
     * the same keys as skillAndPicPath.
     */
    private HashMap<Integer, LinearLayout> skillAndPicView = new HashMap<>();
    /**
     * Picked photos per image-required skill id; commit rejects the submit if any list here is
     * empty.
     */
    private HashMap<Integer, ArrayList<TempFileInfo>> skillAndPicPath = new HashMap<>();
    /**
     * Flattened copy of all picked photos, rebuilt by uploadFiles and read afterwards by
     * getImageUrls to match uploaded files back to skills.
     */
    private ArrayList<TempFileInfo> tempFileInfos = new ArrayList<>();
    private HashMap<String, Object> uploadContent;

    @Override
    protected int getLayOutId() {
        return R.layout.activity_mine_tag_2;
    }

    @Override
    protected String getMyTitle() {
        return "我的标签";
    }

    @Override
    protected void goBack() {
        finish();
    }

    /**
     * Runs on every return to the screen, including from the chooser and picker, so held tags are
     * redrawn and applySkills is refetched each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        getRefConfig();
    }

    @Override
    protected void initView() {
        // Falls back to 0 when no "ID" extra was passed.
        workerId = getIntent().getIntExtra("ID", 0);
        oldSkills = getIntent().getParcelableArrayListExtra("TAGS");
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DP_10 = DisplayUtil.getRawPixel(getApplicationContext(), 10);
        // Three thumbnails fit per row: the screen width minus the 52-unit value is split in
        // three, e.g. a width of 1080 minus 156 gives 924, so each tile is 308 wide and high.
        picWidth = (int) ((DisplayUtil.getScreenWidthHeight(this)[0] - DisplayUtil.getRawPixel(getApplicationContext(), 52)) / 3);

        changeTv = findViewById(R.id.changeTv);
        closeTv = findViewById(R.id.closeTv);
        flowLayout = findViewById(R.id.flowLayout);
        tagsLl = findViewById(R.id.tagsLl);

        // addBtn comes from BaseTitleActivity; here it opens the skill chooser.
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSkillsChoose();
            }
        });


        findViewById(R.id.commitTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // changeTv enters edit mode; its visibility must be switched before loadData, because
        // loadData reads closeTv's visibility to decide whether delete icons show.
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTv.setVisibility(View.GONE);
                closeTv.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // closeTv leaves edit mode and redraws the tags with their delete icons hidden.
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTv.setVisibility(View.GONE);
                changeTv.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * Offers only applicable skills whose name matches no held or newly added skill, and passes
     * them to the chooser.
     */
    private void openSkillsChoose() {
        ArrayList<SkillModel> temps = new ArrayList<>();
        ArrayList<SkillModel> allTags = new ArrayList<>();
        // Opened without a tags extra, the worker holds no old tags.
        if (oldSkills != null) {
            allTags.addAll(oldSkills);
        }
        allTags.addAll(newSkills);

        // Compares counts only: with 3 applicable skills, 2 held and 1 new, the sizes match and
        // the toast shows without the chooser opening. It also fires when both lists are empty,
        // e.g. before getRefConfig returns for a worker with no tags.
        if (allTags.size() == applySkills.size()) {
            DialogTool.showToast(this, "无可选技能标签");
            return;
        }

        for (SkillModel ag : applySkills) {
            boolean has = false;
            for (SkillModel te : allTags) {
                // Skills are matched by name, not by id.
                if (ag.getSkillName().equals(te.getSkillName())) {
                    has = true;
                    break;
                }
            }
            if (!has) temps.add(ag);
        }
        Intent toChooseActivity = new Intent(this, SingleSkillChooseDialogActivity.class);
        toChooseActivity.putParcelableArrayListExtra("LIST", temps);
        // Request code 9015 is handled in onActivityResult, which adds the chosen skill as a new
        // item.
        startActivityForResult(toChooseActivity, 9015);
    }

    /**
     * Rebuilds the flow layout from oldSkills, so it can be called after any change to that list.
     */
    private void loadData() {
        flowLayout.removeAllViews();
        if (oldSkills == null || oldSkills.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            changeTv.setVisibility(View.GONE);
            closeTv.setVisibility(View.GONE);
            return;
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            // Reached when both toggles are hidden, e.g. after the list was empty. View mode is
            // then started, and a mode already on screen is kept.
            if (changeTv.getVisibility() == View.GONE && closeTv.getVisibility() == View.GONE) {
                changeTv.setVisibility(View.VISIBLE);
            }
        }
        // One params object is reused for every tag, giving each tag a right margin of DP_10.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DP_10, 0);
        for (final SkillModel skillModel : oldSkills) {
            View view = inflater.inflate(R.layout.old_tag_layout, null);
            ((TextView) view.findViewById(R.id.tagTv)).setText(skillModel.getSkillName());
            final ImageView deleteIv = view.findViewById(R.id.deleteIv);
            // The model is stored on the icon so the confirm callback deletes the tag that was
            // tapped.
            deleteIv.setTag(skillModel);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DialogTool.getAlertDialog(MineTagActivity.this, "提示", "确定删除该标签？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doDeleteOld((SkillModel) v.getTag());
                        }
                    }, "取消", null).show();
                }
            });

            // Delete icons show only in edit mode, which is marked by closeTv being visible.
            if (closeTv.getVisibility() == View.VISIBLE) {
                deleteIv.setVisibility(View.VISIBLE);
            } else {
                deleteIv.setVisibility(View.GONE);
            }

            flowLayout.addView(view, lp);
        }

    }

    /**
     * Adds the skill to newSkills and appends its row to tagsLl. Image-required skills also get a
     * photo area registered in both maps.
     */
    private void addSkillItem(SkillModel skillModel) {
        newSkills.add(skillModel);
        final View view = inflater.inflate(R.layout.add_tag_item_layout, null);
        view.setTag(skillModel);
        // The delete control holds its row, and the row holds its model, so the click handler can
        // reach both and remove the right entry.
        view.findViewById(R.id.delView).setTag(view);
        view.findViewById(R.id.delView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkillModel sm = (SkillModel) ((View) v.getTag()).getTag();
                // Also dropping both map entries keeps commit from asking for photos of a skill
                // that has been removed.
                doDeleteFromArray(sm, newSkills);
                tagsLl.removeView((View) v.getTag());
                skillAndPicView.remove(sm.getId());
                skillAndPicPath.remove(sm.getId());
            }
        });
        ((TextView) view.findViewById(R.id.skillTv)).setText(skillModel.getSkillName());
        // Only skills flagged this way are registered in the photo maps, and those maps are all
        // that commit's photo check sees.
        if (skillModel.isInsistImage()) {
            view.findViewById(R.id.picTitleTv).setVisibility(View.VISIBLE);
            LinearLayout llAdd = view.findViewById(R.id.picLl);
            llAdd.setVisibility(View.VISIBLE);
            skillAndPicView.put(skillModel.getId(), llAdd);
            skillAndPicPath.put(skillModel.getId(), new ArrayList<TempFileInfo>());
            refreshSkillItem(skillModel.getId());
        } else {
            view.findViewById(R.id.picTitleTv).setVisibility(View.GONE);
            view.findViewById(R.id.picLl).setVisibility(View.GONE);
        }
        tagsLl.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Redraws one skill's thumbnails from its photo list; both maps must already hold skillId, as
     * addSkillItem ensures.
     */
    private void refreshSkillItem(final int skillId) {
        final LinearLayout linearLayout = skillAndPicView.get(skillId);
        final ArrayList<TempFileInfo> picPaths = skillAndPicPath.get(skillId);

        linearLayout.removeAllViews();
        for (int i = 0; i < picPaths.size(); i++) {
            View view = inflater.inflate(R.layout.pic_edit_item, null);
            SimpleDraweeView imageView = view.findViewById(R.id.imageView);
            Uri uri = Uri.fromFile(picPaths.get(i).getFile());
            imageView.setImageURI(uri);
            imageView.setTag(uri);
            imageView.setOnClickListener(onImageShowClickListener);
            ImageView deleteIv = view.findViewById(R.id.delIv);
            // Each icon stores its index at draw time; the list is redrawn after every removal, so
            // the stored indices stay aligned with the list.
            deleteIv.setTag(i);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parsing the tag to an int calls the index-based remove, not remove(Object).
                    picPaths.remove(Integer.parseInt(String.valueOf(v.getTag())));
                    refreshSkillItem(skillId);
                }
            });
            linearLayout.addView(view, new LinearLayout.LayoutParams(picWidth, picWidth));
        }

        // The add tile is drawn only while fewer than three photos exist, which caps each skill at
        // three.
        if (picPaths.size() < 3) {
            final View view = inflater.inflate(R.layout.pic_add_item, null);
            linearLayout.addView(view, new LinearLayout.LayoutParams(picWidth, picWidth));
            view.findViewById(R.id.addView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skill is kept in pickSkillId, which is how onActivityResult knows which
                    // skill's photo list gets the picked image.
                    pickSkillId = skillId;
                    ImageVideoTool.startPickImages(MineTagActivity.this, new ArrayList<Image>(), 9016);
                }
            });
        }
    }


    private void doDeleteOld(final SkillModel oldSkillModel) {
        deleteOldTag(oldSkillModel);
    }

    /**
     * Deletes a held tag on the server and then drops it locally. The progress dialog is created
     * once and reused by later calls.
     */
    private void deleteOldTag(final SkillModel oldSkillModel) {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(MineTagActivity.this, null, "处理中...", false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        HashMap<String, String> hm = new HashMap<>();
        hm.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        // On success the tag is removed by name from oldSkills and the tags are redrawn. On
        // failure oldSkills is left unchanged.
        ApiTool.deleteSkillTag(getApplicationContext(), hm, workerId, oldSkillModel.getId(), new RestCallback() {
            @Override
            public void success(Object content) {
                progressDialog.dismiss();
                doDeleteFromArray(oldSkillModel, oldSkills);
                loadData();
            }

            @Override
            public void failed(ErrorModel error) {
                progressDialog.dismiss();
                DialogTool.showError(error.getCode(), error.getError(), MineTagActivity.this);
            }
        });
    }

    /**
     * Removes every entry whose name equals the given skill's name. Removing through the iterator
     * avoids a ConcurrentModificationException while looping.
     */
    private void doDeleteFromArray(SkillModel skillModel, ArrayList<SkillModel> list) {
        Iterator<SkillModel> iterator = list.iterator();
        for (; iterator.hasNext(); ) {
            SkillModel temp = iterator.next();
            if (temp.getSkillName().equals(skillModel.getSkillName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Each thumbnail's tag is its file Uri, and the listener passes it to ZoomActivity as the
     * "URL" extra.
     */
    private View.OnClickListener onImageShowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                Intent intent = new Intent(MineTagActivity.this, ZoomActivity.class);
                intent.putExtra("URL", v.getTag().toString());
                startActivity(intent);
            }
        }
    };


    /**
     * Fetches reference config and takes its applicable-skill list for openSkillsChoose; failures
     * only show an error.
     */
    private void getRefConfig() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getRefConfig(getApplicationContext(), hm, new RestCallback() {
            @Override
            public void success(Object content) {
                ConfigData configData = ((ConfigContent) content).getData();
                applySkills = configData.getApplySkills();
            }

            @Override
            public void failed(ErrorModel error) {
                DialogTool.showError(error.getCode(), error.getError(), MineTagActivity.this);
            }
        });
    }


    /**
     * Two checks run in order: every image-required skill needs at least one photo, then at least
     * one new skill must be chosen. Only after both pass does the upload start.
     */
    private void commit() {
        if (!skillAndPicPath.isEmpty()) {
            Iterator<ArrayList<TempFileInfo>> iterator = skillAndPicPath.values().iterator();
            for (; iterator.hasNext(); ) {
                ArrayList<TempFileInfo> tempInfos = iterator.next();
                if (tempInfos.isEmpty()) {
                    DialogTool.showToast(MineTagActivity.this, "请补充认证照片！");
                    return;
                }
            }
        }
        if (newSkills.isEmpty()) {
            DialogTool.showToast(MineTagActivity.this, "请选择技能！");
            return;
        }
        uploadFiles();
    }

    /**
     * Collects all photos into tempFileInfos, uploads them in one request, and then builds the
     * payload.
     */
    private void uploadFiles() {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(MineTagActivity.this, null, "处理中...", false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        tempFileInfos.clear();
        Iterator<ArrayList<TempFileInfo>> iterator = skillAndPicPath.values().iterator();
        for (; iterator.hasNext(); ) {
            ArrayList<TempFileInfo> temp = iterator.next();
            if (!temp.isEmpty()) {
                tempFileInfos.addAll(temp);
            }
        }

        // With no photos the file upload is skipped and the payload is built with no URLs.
        if (tempFileInfos.isEmpty()) {
            doUpload(new ArrayList<FileInfo>());
        } else {
            ArrayList<File> files = new ArrayList<>();
            ArrayList<RefObject> refObjects = new ArrayList<>();
            for (int i = 0; i < tempFileInfos.size(); i++) {
                files.add(tempFileInfos.get(i).getFile());
                // Ref names are numbered by position in the flattened list, e.g. two photos give
                // skillTagImage0 and skillTagImage1.
                refObjects.add(new RefObject("skillTagImage", "skillTagImage" + i));
            }

            HashMap<String, String> hm = new HashMap<>();
            hm.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

            // The progress dialog stays open through success so uploadModel can dismiss it once
            // the final request finishes.
            ApiTool.uploadFiles(getApplicationContext(), hm, files, refObjects, new RestCallback() {
                @Override
                public void success(Object content) {
                    FilesContent filesContent = (FilesContent) content;
                    ArrayList<FileInfo> fileList = filesContent.getData();
                    doUpload(fileList);
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showError(error.getCode(), error.getError(), MineTagActivity.this);
                }
            });
        }
    }

    /**
     * Builds the submit body: one map per new skill with its id and name, plus imageUrls when any
     * uploaded file matches that skill.
     */
    private void doUpload(ArrayList<FileInfo> fileList) {
        uploadContent = new HashMap<>();
        ArrayList<HashMap<String, Object>> tags = new ArrayList<>();
        for (SkillModel skillModel : newSkills) {
            HashMap<String, Object> temp = new HashMap<>();
            int id = skillModel.getId();
            temp.put("id", id);
            temp.put("name", skillModel.getSkillName());
            ArrayList<String> imageUrls = getImageUrls(fileList, id);
            if (!imageUrls.isEmpty()) {
                temp.put("imageUrls", imageUrls);
            }
            tags.add(temp);
        }
        uploadContent.put("tags", tags);
        uploadContent.put("ticketType", "tag");
        uploadModel();
    }

    /**
     * A returned file belongs to this skill when its name equals a local photo's file name and
     * that photo was picked for this id. For example, local a.jpg picked for skill 7, with the
     * server returning name a.jpg and URL U, gives skill 7 the list [U].
     */
    private ArrayList<String> getImageUrls(ArrayList<FileInfo> fileList, int id) {
        ArrayList<String> urls = new ArrayList<>();
        for (FileInfo fileInfo : fileList) {
            for (TempFileInfo temp : tempFileInfos) {
                if (temp.getFile().getName().equals(fileInfo.getName()) && temp.getTagId() == id) {
                    urls.add(fileInfo.getUrl());
                }
            }
        }
        return urls;
    }

    /**
     * Sends the tag payload and ends the screen either way: success finishes it once the dialog's
     * button is tapped, and failure finishes it right after showing the error.
     */
    private void uploadModel() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        try {
            ApiTool.updateSelfInfo(getApplicationContext(), hm, uploadContent, new RestCallback() {
                @Override
                public void success(Object content) {
                    progressDialog.dismiss();
                    DialogTool.getOKAlertDialog(MineTagActivity.this, "提示信息", "提交审核成功！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showError(error.getCode(), error.getError(), MineTagActivity.this);
                    finish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two request codes: 9015 for the skill chooser and 9016 for the image picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A skill returned by the chooser under "ITEM" becomes a new item.
        if (requestCode == 9015 && resultCode == RESULT_OK && data != null) {
            SkillModel skillModel = data.getParcelableExtra("ITEM");
            addSkillItem(skillModel);
        } else if (requestCode == 9016 && skillAndPicPath.containsKey(pickSkillId) && resultCode == RESULT_OK && data != null) {
            Image image = ImagePicker.getFirstImageOrNull(data);
            if (image != null) {
                String filePath = image.getPath();
                // The photo records its skill id, which getImageUrls later uses to match uploaded
                // URLs back to this skill.
                TempFileInfo tempFileInfo = new TempFileInfo(new File(filePath), pickSkillId);
                skillAndPicPath.get(pickSkillId).add(tempFileInfo);
                refreshSkillItem(pickSkillId);
            }
        }
    }

}
