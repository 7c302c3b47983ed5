/*
 * Lays out up to two video views as one full-size main view with a floating small view, and binds
 * room members to them by user id. The views are created once at construction. Each size change
 * rebuilds the layout-param table from the current width and height, then re-adds the views with
 * those params. Slot 0 of mVideoViewList holds the full-size view. Member enter and leave bind or
 * clear user ids in free slots, and makeFullVideoView swaps a floating view into slot 0. mCount
 * tracks joined members, including the local user through onRoomEnter.
 */
package com.jalredor.tecent.trtc.TRTCUtil;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.jalredor.tecent.trtc.R;
import com.jalredor.tecent.trtc.util.Logger;

import java.util.ArrayList;

public class TRTCVideoViewLayout extends RelativeLayout {
    private Context mContext;
    private RelativeLayout mLayout;
    
    private String mSelfUserId;

    private int mCount = 0;//进房总数

    /**
     * Number of video views created; initFloatLayoutParams builds seven params, but only the first
     * MAX_USER of them are applied.
     */
    public static final int MAX_USER = 2;
    //两个TXCloudVideoView
    private ArrayList<TXCloudVideoView> mVideoViewList;

    //用来改变TXCloudVideoView的长宽和上下左右位置
    private ArrayList<LayoutParams> mFloatParamList;

    public ArrayList<TXCloudVideoView> getmVideoViewList() {
        return mVideoViewList;
    }

    /**
     * Own user id, compared ignoring case in onMemberLeave to find the view to promote when the
     * main view is vacated.
     */
    public void setUserId(String userId) {
        mSelfUserId = userId;
    }

    public TRTCVideoViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated into this view, and mLayout is the container that every video
        // view is added to.
        LayoutInflater.from(context).inflate(R.layout.dialog_room_show_view, this);
        mLayout = findViewById(R.id.ll_mainview);
        initTXCloudVideoView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.e("onSizeChanged: ");
        // The params depend on getWidth and getHeight, which hold real values only once the view
        // has been sized, so they are rebuilt here rather than at construction.
        initFloatLayoutParams();
        addAllVideoView();
    }

    private void addAllVideoView() {
        // Removing first lets this run on every resize without adding a view twice; view i takes
        // param i, so mFloatParamList must have at least as many entries as mVideoViewList.
        mLayout.removeAllViews();
        for (int index = 0; index < mVideoViewList.size(); index++) {
            TXCloudVideoView cloudVideoView = mVideoViewList.get(index);

            cloudVideoView.setLayoutParams(mFloatParamList.get(index));
            mLayout.addView(cloudVideoView);
        }
    }

    public void initFloatLayoutParams(){
        // Entry 0 fills the parent, entries 1-3 stack upward along the right edge, and entries 4-6
        // stack upward along the left edge, each 210x150 dp.
        mFloatParamList = new ArrayList<>();
        //用来填充的View
        LayoutParams emptyFloatParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFloatParamList.add(emptyFloatParam);

        //分隔，小头条间
        int smallGap = dip2px(10);
        //右边距
        int rightMargin = dip2px(10);
        //下边距
        int bottomMargin = dip2px(10);
        //小头条的宽度
        int smallWidth = dip2px(210);
        //小头条的高度
        int smallHeight = dip2px(150);

        //大头条宽度
        int mainWidth = getWidth();
        //大头条高度
        int mainHeight = getHeight();

        for (int i = 0 ; i < 3 ; ++i) {
            LayoutParams smallFloatParam = new LayoutParams(smallWidth, smallHeight);
            smallFloatParam.leftMargin = mainWidth - rightMargin - smallWidth;
            // At density 1 with height 800, i=0 gives 800-(10+10+0)-150=630 and i=1 gives
            // 800-(20+10+150)-150=470, so each tile sits one gap above the previous one.
            smallFloatParam.topMargin = mainHeight - (smallGap * (i + 1) + bottomMargin + i * smallHeight) - smallHeight;
            mFloatParamList.add(smallFloatParam);
        }

        //左侧的小头条
        for (int i = 0 ; i < 3 ; ++i) {
            LayoutParams smallFloatParam = new LayoutParams(smallWidth, smallHeight);
            smallFloatParam.leftMargin = rightMargin;
            smallFloatParam.topMargin = mainHeight - (smallGap * (i + 1) + bottomMargin + i * smallHeight) - smallHeight;
            mFloatParamList.add(smallFloatParam);
        }
    }

    /**
     * Each view starts hidden and unbound, with id 1000+i and a position tag holding its list
     * index, which click handling reads later; only slot 0 is fixed in place.
     */
    public void initTXCloudVideoView(){
        mVideoViewList = new ArrayList<>();
        for (int i = 0 ; i < MAX_USER  ; ++i) {
            TRTCVideoView videoView = new TRTCVideoView(mContext);
            videoView.setVisibility(GONE);
            videoView.setId(1000 + i);
            videoView.setClickable(true);
            videoView.setTag(R.string.str_tag_pos, i);
            videoView.setBackgroundColor(Color.BLACK);
            if (i != 0) {
                videoView.setMoveable(true);
            }
            else {
                videoView.setMoveable(false);
            }
            mVideoViewList.add(i, videoView);
        }
    }

    public TXCloudVideoView getCloudVideoViewByIndex(int index){
        return mVideoViewList.get(index);
    }

    /**
     * Matches ignoring case and returns null when no view is bound to userId.
     */
    public TXCloudVideoView getCloudVideoViewByUserId(String userId) {
        for (TXCloudVideoView videoView : mVideoViewList) {
            String strUserId = videoView.getUserId();
            if (strUserId != null && strUserId.equalsIgnoreCase(userId)) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * Returns the first view whose user id is null or empty, or null when every view is taken.
     */
    public TXCloudVideoView getFreeCloudVideoView() {
        for (TXCloudVideoView videoView : mVideoViewList) {
            if (TextUtils.isEmpty(videoView.getUserId())) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * Reapplies params, position tags, movability and click listeners by current list index, and
     * raises the floating views above slot 0.
     */
    private void initFloatLayout() {
        for (int index = 0; index < mVideoViewList.size(); index++)
        {
            TRTCVideoView videoView = (TRTCVideoView) mVideoViewList.get(index);
            // Guards against a param table shorter than the view list.
            if (index < mFloatParamList.size()) {
                videoView.setLayoutParams(mFloatParamList.get(index));
            }

            videoView.setTag(R.string.str_tag_pos, index);

            videoView.setClickable(true);
           if (index != 0) {
                addFloatViewClickListener(videoView);
            }

            //设置view可否移动
            if (index == 0) {
                videoView.setMoveable(false);
            }
            else {
                videoView.setMoveable(true);
            }
    
            if (index != 0) {
                mLayout.bringChildToFront(videoView);
            }
        }
    }

    private void addFloatViewClickListener(TRTCVideoView videoView) {
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the captured view, gives the current slot, because
                // makeFullVideoView rewrites the tags when views swap places.
                Object tag = v.getTag(R.string.str_tag_pos);
                if (tag != null) {
                    int index = (int) tag;
                    // A click on a view with no bound user does nothing.
                    if (((TXCloudVideoView)v).getUserId() != null) {
                        TRTCVideoViewLayout.this.makeFullVideoView(index);
                    }
                }
            }
        });
    }

    public void makeFullVideoView(int from){
        // Slot 0 is already the main view, and out-of-range indexes leave the layout unchanged.
        // This includes the list size that onMemberLeave passes when it finds no own view.
        if (from == 0 || mVideoViewList.size() <= from) {
            return;
        }

        Logger.e("makeFullVideoView: from = " + from);

        TRTCVideoView targetVideo = (TRTCVideoView) mVideoViewList.get(from);
        ViewGroup.LayoutParams targetParam = targetVideo.getLayoutParams();
        TRTCVideoView mainVideo = (TRTCVideoView) mVideoViewList.get(0);

        // Swapping params and tags moves the target into the full-size frame and the old main view
        // into the target's floating frame; for example, from=1 exchanges the two views' sizes and
        // positions.
        targetVideo.setLayoutParams(mainVideo.getLayoutParams());
        targetVideo.setTag(R.string.str_tag_pos, 0);
        mainVideo.setLayoutParams(targetParam);
        mainVideo.setTag(R.string.str_tag_pos, from);
        
        //main
        targetVideo.setMoveable(false);
        // The new main view drops its click listener so tapping it does not try to swap again, and
        // the demoted view gets one.
        targetVideo.setOnClickListener(null);

        //target
        mainVideo.setMoveable(true);
        addFloatViewClickListener(mainVideo);
        // The list is reordered as well, so slot 0 still means the main view in later calls.
        mVideoViewList.set(0, targetVideo);
        mVideoViewList.set(from, mainVideo);
        
        for (int index = 0; index < mVideoViewList.size() ; index++)
        {
            TXCloudVideoView cloudVideoView = mVideoViewList.get(index);
    
            // Bringing each view forward in list order leaves slot 0 at the back, with the
            // floating views drawn above it.
            mLayout.bringChildToFront(cloudVideoView);
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5+0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public TXCloudVideoView onMemberEnter(String userId) {
        Logger.e("onMemberEnter: userId = " + userId);
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        TXCloudVideoView preVideoView = null;

        int videoSize = mVideoViewList.size();

        for (int index = 0; index < videoSize; index++)
        {
            TXCloudVideoView cloudVideoView = mVideoViewList.get(index);
            if (cloudVideoView == null) continue;
            String strUserId = cloudVideoView.getUserId();
            // A user who already has a view gets that view back, so a repeated enter neither takes
            // a second slot nor changes mCount.
            if (userId.equalsIgnoreCase(strUserId)) {
                return cloudVideoView;
            }

            // The first free view in list order is the one that gets bound.
            if (preVideoView == null && TextUtils.isEmpty(strUserId)) {
                preVideoView = cloudVideoView;
            }else if (!TextUtils.isEmpty(strUserId) && strUserId.equalsIgnoreCase(mSelfUserId)) {
            }
        }

        // The free view is bound only after the loop has found no view already bound to this user.
        if (preVideoView != null) {
            preVideoView.setUserId(userId);
            preVideoView.setVisibility(VISIBLE);
            mCount++;
        }
        // Null when userId is empty or every view is bound to another user.
        return preVideoView;
    }

    public void onMemberLeave(String userId) {
        // quitIndex stays 0 both when the leaving user held slot 0 and when no view matched;
        // selfIndex stays at the list size unless the own view is found.
        int quitIndex = 0;
        int selfIndex = mVideoViewList.size();

        Logger.e("onMemberLeave: userId = " + userId);

        for (int index = 0; index < mVideoViewList.size(); index++) {
            TXCloudVideoView videoView = mVideoViewList.get(index);
            if (videoView == null || videoView.getUserId() == null) continue;
            // Matching the leaving user is case-sensitive, while the own-id check below ignores
            // case.
            if (videoView.getUserId().equals(userId)) {
                videoView.setUserId(null);
                videoView.setVisibility(GONE);
                mCount--;
                quitIndex = index;
            } else if (videoView.getUserId().equalsIgnoreCase(mSelfUserId)) {
                selfIndex = index;
            }
        }

        // When the main slot was vacated, the own view is promoted to full size if it is floating.
        if (quitIndex == 0) {
            makeFullVideoView(selfIndex);
        }
    }

    public void onRoomEnter() {
        // Counts the local user and applies floating-view behaviour; initFloatLayout reads
        // mFloatParamList, which onSizeChanged fills.
        mCount++;
        initFloatLayout();
    }
}
