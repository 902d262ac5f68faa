/*
 * Shows the current monster's rank, its experience and its progress toward the next rank, and
 * animates the monster image, a back-and-forth cloud and the progress bar each time the page
 * resumes. The animations are loaded once in onCreate and the views are bound in onCreateView.
 * onResume then reads the values from MonsterRankExpManager and starts everything, and onStop
 * clears the animations again. Five feature buttons share one listener, which opens an explanation
 * dialog and logs the press.
 */
package com.tw.drarolio.sugi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.fragment.dialog.DialogFragmentExpFeatureViewer;
import com.tw.drarolio.sugi.model.MonsterRankExpManager;
import com.tw.drarolio.sugi.utilities.ProgressBarAnimation;

public class MonsterDetailFragment extends BaseFragment {

    private static final String TAG = "MonsterDetailFragment";
    /**
     * Loaded once and replayed on the monster image, both when the page resumes and on every tap
     * of the image.
     */
    private Animation mRankAnimation;
    private Animation mRightCloudAnimation;
    private Animation mLeftCloudAnimation;
    /**
     * The view that both cloud animations play on; it is assigned in onCreateView.
     */
    private ImageView mCloudImageView;


    private TextView mRankText;
    private TextView mExpText;
    private ProgressBar mExpProgressBar;
    private ImageView mMonsterImage;
    private TextView mExpPercentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animations are loaded once for each fragment instance rather than for each view, so
        // every onResume reuses the same Animation objects and their listeners.
        mRankAnimation = AnimationUtils.loadAnimation(mParentActivity, R.anim.rank_animation);
        mRightCloudAnimation = AnimationUtils.loadAnimation(mParentActivity, R.anim.cloud_animation_right);
        mLeftCloudAnimation = AnimationUtils.loadAnimation(mParentActivity, R.anim.cloud_animation_left);

        // The two cloud animations start each other when they end, so the cloud keeps moving back
        // and forth while the page is resumed (clearing in onStop ends one too, which must not
        // restart the loop). mCloudImageView must already be inflated before the first one ends.
        mRightCloudAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isResumed()) {
                    mCloudImageView.startAnimation(mLeftCloudAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLeftCloudAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isResumed()) {
                    mCloudImageView.startAnimation(mRightCloudAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, because the fragment manager attaches
        // the returned view itself.
        View returnView = inflater.inflate(R.layout.fragment_monster_detail, null, false);
        View reportBtn = returnView.findViewById(R.id.report_btn);
        View invoiceBtn = returnView.findViewById(R.id.invoice_btn);
        View accountBtn = returnView.findViewById(R.id.account_btn);
        View messageBtn = returnView.findViewById(R.id.message_btn);
        View shareBtn = returnView.findViewById(R.id.share_btn);

        mMonsterImage = (ImageView) returnView.findViewById(R.id.monster_img);
        mRankText = (TextView) returnView.findViewById(R.id.rank);
        mExpText = (TextView) returnView.findViewById(R.id.exp);
        mExpProgressBar = (ProgressBar) returnView.findViewById(R.id.progress_bar);
        mExpPercentage = (TextView) returnView.findViewById(R.id.exp_percentage);
        mCloudImageView = (ImageView) returnView.findViewById(R.id.cloud);

        // One listener instance serves all five buttons and tells them apart by view id.
        FeatureClickListener clickListener = new FeatureClickListener();
        reportBtn.setOnClickListener(clickListener);
        invoiceBtn.setOnClickListener(clickListener);
        accountBtn.setOnClickListener(clickListener);
        messageBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);

        return returnView;
    }

    /**
     * Reads rank and experience again on each call, so changes made while the page was stopped
     * show up when it resumes.
     */
    private void setMonsterDetail() {
        int currentExp = MonsterRankExpManager.getCurrentMonsterExp();
        int rank = MonsterRankExpManager.getCurrentMonsterRank();
        int targetExp = MonsterRankExpManager.getCurrentRankExp(rank);
        mMonsterImage.setImageResource(MonsterRankExpManager.getMonsterDrawableAsRank(mParentActivity));
        // Setting the listener again on each resume replaces the one set before.
        mMonsterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataProcess.InsertPressLogs("5-1");
                // Clearing first makes a tap during a running rank animation restart it from the
                // beginning.
                mMonsterImage.clearAnimation();
                mMonsterImage.startAnimation(mRankAnimation);
            }
        });
        mMonsterImage.startAnimation(mRankAnimation);
        mRankText.setText(String.valueOf(rank));
        // Starts the right-moving half of the cloud loop; the listeners set in onCreate keep it
        // alternating from here.
        mCloudImageView.startAnimation(mRightCloudAnimation);
        mExpText.setText(currentExp + " / " + targetExp);
        // The percentage is computed in int arithmetic before the cast, so the fraction is
        // dropped. For example, 45 exp of 120 gives 4500 / 120 = 37, and the bar animates from 0
        // to 37.
        ProgressBarAnimation anim = new ProgressBarAnimation(mExpProgressBar, 0, (float) (currentExp * 100 / targetExp));
        // The bar fills over 1000 ms.
        anim.setDuration(1000);
        mExpProgressBar.startAnimation(anim);
        // Uses the same truncated integer percentage as the bar, so the text and the bar agree.
        mExpPercentage.setText((currentExp * 100 / targetExp) + "%");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs here rather than in onCreateView so values and animations are refreshed every time
        // the page returns to the foreground.
        setMonsterDetail();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing all three animations stops them while the page is hidden; setMonsterDetail
        // starts them again on the next onResume.
        mCloudImageView.clearAnimation();
        mMonsterImage.clearAnimation();
        mExpProgressBar.clearAnimation();
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_pet_detail);
    }

    /**
     * Maps each button id to a subtitle string, a raw content resource, an icon and a press-log
     * code from "5-2" to "5-6". Any other id does nothing.
     */
    private class FeatureClickListener implements View.OnClickListener {

        /**
         * Holds only the most recently shown dialog; each click overwrites it.
         */
        DialogFragment dialogFragment;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.report_btn:
                    dialogFragment = DialogFragmentExpFeatureViewer.newInstance(getString(R.string.monster_detail_voice_exp_explain_subtitle)
                            , R.raw.monster_detail_voice_exp_explain_content, R.drawable.icon_monster_button_voice);
                    // Each dialog is shown through the child fragment manager under the same tag,
                    // so it is tied to this fragment's lifecycle.
                    dialogFragment.show(getChildFragmentManager(), "dialogFragment");
                    DataProcess.InsertPressLogs("5-2");
                    break;
                case R.id.invoice_btn:
                    dialogFragment = DialogFragmentExpFeatureViewer.newInstance(getString(R.string.monster_detail_invoice_exp_explain_subtitle)
                            , R.raw.monster_detail_invoice_exp_explain_content, R.drawable.icon_monster_button_scanning);
                    dialogFragment.show(getChildFragmentManager(), "dialogFragment");
                    DataProcess.InsertPressLogs("5-3");
                    break;
                case R.id.account_btn:
                    dialogFragment = DialogFragmentExpFeatureViewer.newInstance(getString(R.string.monster_detail_input_exp_explain_subtitle)
                            , R.raw.monster_detail_input_exp_explain_content, R.drawable.icon_monster_button_003);
                    dialogFragment.show(getChildFragmentManager(), "dialogFragment");
                    DataProcess.InsertPressLogs("5-4");
                    break;
                case R.id.message_btn:
                    dialogFragment = DialogFragmentExpFeatureViewer.newInstance(getString(R.string.monster_detail_category_exp_explain_subtitle)
                            , R.raw.monster_detail_category_exp_explain_content, R.drawable.icon_list0001);
                    dialogFragment.show(getChildFragmentManager(), "dialogFragment");
                    DataProcess.InsertPressLogs("5-5");
                    break;
                case R.id.share_btn:
                    dialogFragment = DialogFragmentExpFeatureViewer.newInstance(getString(R.string.monster_detail_share_exp_explain_subtitle)
                            , R.raw.monster_detail_share_exp_explain_content, R.drawable.icon_monster_button_005);
                    dialogFragment.show(getChildFragmentManager(), "dialogFragment");
                    DataProcess.InsertPressLogs("5-6");
                    break;
            }
        }
    }

}
