/*
 * Shows a two-level episode picker as two horizontal lists, one of groups and one of episodes,
 * both fed by a single TvEpisodeListViewAdapter that also maps positions between them. setAdapter
 * installs click and focus listeners so that acting on one list scrolls the other to the matching
 * item, using getChildrenPosition and getParentPosition. Focus that lands on the layout itself is
 * passed on to the group list. init must run before setAdapter, and setAdapter before
 * setChildrenItemClickListener, because each relies on fields the one before sets.
 */
package com.daltalin.olmovietv.episode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltalin.olmovietv.R;

public class TvEpisodeListView extends RelativeLayout implements View.OnFocusChangeListener{
    public static final String TAG = TvEpisodeListView.class.getSimpleName();
    
    private Context mContext;
    
    public RecyclerView mChildrenView;
    private RecyclerView mParentView;
    private TvParentAdapter mParentAdapter;
    private TvChildrenAdapter mChildrenAdapter;
    public TvEpisodeListViewAdapter mEpisodeListAdapter;
    private LinearLayoutManager mEpisodesLayoutManager;
    private LinearLayoutManager mGroupLayoutManager;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TvEpisodeListView(Context context) {
        this(context, null);
    }

    public TvEpisodeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvEpisodeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor the constructor returns before inflating, so the child views and
        // layout managers stay null there.
        if (isInEditMode()) {
            return;
        }

        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.tv_episodelist_layout, this, true);

        mChildrenView = findViewById(R.id.episodes);
        mParentView = findViewById(R.id.groups);

        // Each list gets its own horizontal layout manager, kept in a field so the listeners in
        // setAdapter can scroll either list directly.
        mEpisodesLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        mGroupLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);

        mChildrenView.setLayoutManager(mEpisodesLayoutManager);
        mParentView.setLayoutManager(mGroupLayoutManager);

        mChildrenView.addItemDecoration(new SpaceItemDecoration(10));
        mParentView.addItemDecoration(new SpaceItemDecoration(10));

        mChildrenView.setItemAnimator(new DefaultItemAnimator());
        mParentView.setItemAnimator(new DefaultItemAnimator());
        // Registered only on this layout, so onFocusChange reports focus changes of this view
        // unless the listener is also set on the lists elsewhere.
        setOnFocusChangeListener(this);
    }

    /**
     * Expects a non-null adapter whose getEpisodesAdapter and getGroupAdapter return non-null
     * adapters. The listeners capture it, so all later position lookups go through this adapter.
     */
    public void setAdapter(final TvEpisodeListViewAdapter adapter) {
        mEpisodeListAdapter = adapter;
        mChildrenAdapter = adapter.getEpisodesAdapter();
        mParentAdapter = adapter.getGroupAdapter();

        mChildrenView.setAdapter(mChildrenAdapter);
        mParentView.setAdapter(mParentAdapter);

        mParentAdapter.setOnItemClickListener(new TvParentAdapter.OnItemClickListener() {
            @Override
            public void onGroupItemClick(View view, int groupPosition) {
                Log.i("Testing: ","onGroupItemClick");
                // Offset 0 pins the group's first episode, as reported by getChildrenPosition, to
                // the start edge of the episode list instead of only scrolling it into view.
                mEpisodesLayoutManager.scrollToPositionWithOffset(adapter.getChildrenPosition(
                        groupPosition), 0);
                Log.i("Testing: ","onGroupItemClick - end");
            }
        });

        mChildrenAdapter.setOnItemClickListener(new TvChildrenAdapter.OnItemClickListener() {
            @Override
            public void onEpisodesItemClick(View view, int episodesPosition) {
                Log.i("Testing: ","onEpisodesItemClick");
                // scrollToPosition only scrolls far enough to make the group visible. The focus
                // listener instead pins the group to the start edge. The clicked episode's group
                // is then marked as selected.
                mGroupLayoutManager.scrollToPosition(adapter.getParentPosition(episodesPosition));
                Log.i("Testing: ","onEpisodesItemClick - end："+adapter.getParentPosition(episodesPosition));
                Log.i("Testing: ","onEpisodeclick - do action");
                adapter.setParentSelectedPosition(adapter.getParentPosition(episodesPosition));
            }
        });

        mParentAdapter.setOnItemFocusListener(new TvParentAdapter.OnItemFocusListener() {
            @Override
            public void onGroupItemFocus(View view, int position, boolean hasFocus) {
                // Focus loss is ignored, so moving focus away from a group leaves the episode list
                // where it is.
                if (hasFocus) {
                    Log.i("Testing: ","onGroupItemFocus");
                    mEpisodesLayoutManager.scrollToPositionWithOffset(
                            adapter.getChildrenPosition(position), 0);
                    Log.i("Testing: ","onGroupItemFocus - end");
                }
            }
        });

        mChildrenAdapter.setOnItemFocusListener(new TvChildrenAdapter.OnItemFocusListener() {
            @Override
            public void onEpisodesItemFocus(View view, int position, boolean hasFocus) {
                Log.i("Testing: ","onEpisodesItemFocus - hasFocus: " + hasFocus);
                if (hasFocus) {
                    int groupPosition = adapter.getParentPosition(position);
                    Log.i("Testing: ","onEpisodesItemFocus - groupPosition: " + groupPosition);
                    // Each episode focus scrolls the group list and also updates the group
                    // adapter's current position, so the highlighted group follows the focused
                    // episode.
                    mGroupLayoutManager.scrollToPositionWithOffset(groupPosition, 0);
                    mParentAdapter.setCurrentPosition(groupPosition);
                    Log.i("Testing: ","onEpisodesItemFocus - do action: " + groupPosition);
                }
            }
        });
    }

    /**
     * Replaces the listener installed by setAdapter, so episode clicks stop scrolling and
     * selecting groups. Calling it before setAdapter throws because mChildrenAdapter is still
     * null.
     */
    public void setChildrenItemClickListener(TvChildrenAdapter.OnItemClickListener listener) {
        Log.i("Testing: ","setChildrenItemClickListener");
        mChildrenAdapter.setOnItemClickListener(listener);
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("Testing: ","onFocusChange - v:" + v);
		if (hasFocus) {
			Log.i("Testing:","Focused View: " + v);
		}
		
		if (v == this && hasFocus) {
			Log.i("Testing: ","listview1");
			// Gaining focus on the layout hands it straight to the group list.
			mParentView.requestFocus();
		} else if (v == mChildrenView && hasFocus) {
			Log.i("Testing: ","c1");
			// Tries the row at the episode adapter's current position. findViewByPosition returns
			// null when that row is not laid out, for example when it is scrolled off screen. In
			// that case the last visible row gets focus instead.
			View c = mChildrenView.getLayoutManager().findViewByPosition(mChildrenAdapter.getCurrentPosition());
			if (null!= c) {
				Log.i("Testing: ","c1.1");
				c.requestFocus();
			} else {
				Log.i("Testing: ","c1.2");
				int lastPosition = mEpisodesLayoutManager.findLastVisibleItemPosition();
				c = mEpisodesLayoutManager.findViewByPosition(lastPosition);
				if (null!=c) {	
					Log.i("Testing: ","c1.2.1");
					c.requestFocus();
				}
			} 
		} else if (v == mParentView && hasFocus) {
			Log.i("Testing: ","hasfocus: " + hasFocus + " - onFocusChange - v:" + v);
		} else if (v == this) {
			Log.i("Testing: ","mPar");
			mParentView.requestFocus();
		}
		
	}
}
