/*
 * Shows one connections item by placing a ConnectionsFragment in the container, with arguments
 * built from where the request came from. On a fresh start, a matching web link supplies the topic
 * id from its path; otherwise a parcelable "model" extra, or failing that an int "topic_id" extra,
 * is used. After recreation, only the topic id saved in onSaveInstanceState is restored. Up
 * navigation either moves to the declared parent or, when the activity was opened from another
 * task, builds a new back stack.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.fragment.ConnectionsFragment;

import java.util.List;

/**
 * Hosts a ConnectionsFragment for a single connections item.
 */
public class ConnectionsActivity extends BaseActivity {

    /**
     * Kept so that onSaveInstanceState can save it and a recreated activity can rebuild the
     * fragment from the id alone.
     */
    int mTopicId;
    ConnectionsModel mConnections;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ConnectionsFragment topicFragment = new ConnectionsFragment();

        Bundle args = new Bundle();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Empty defaults let the equals checks below run safely when the intent has no data
            // URI.
            String scheme = "";
            String host = "";
            Uri data = intent.getData();
            if (data != null) scheme = data.getScheme();
            if (data != null) host = data.getHost();
            List<String> params = data != null ? data.getPathSegments() : null;
            // Needs an http or https scheme, the expected host and exactly two path segments; a
            // path whose second segment is 42 gives topic id 42, while a non-numeric segment makes
            // parseInt throw NumberFormatException.
            if (((scheme.equals("http") || scheme.equals("https")) && host.equals("www.app.com")) &&  (params != null && params.size()==2)) {
                mTopicId = Integer.parseInt(params.get(1));
                args.putInt("topic_id", mTopicId);
            } else {
                // A "model" extra passes the whole object to the fragment and takes the id from
                // it, so the fragment gets no "topic_id" key in this case.
                if (intent.hasExtra("model")){
                    mConnections = intent.getParcelableExtra("model");
                    mTopicId = mConnections.id;
                    args.putParcelable("model",mConnections);
                } else {
                    // With neither a matching link nor a model, the id defaults to 0 when the
                    // extra is absent.
                    mTopicId = intent.getIntExtra("topic_id", 0);
                    args.putInt("topic_id", mTopicId);
                }
            }
        } else {
            // On recreation the saved id is used even if the activity was first opened with a
            // model, so the fragment then gets only the id.
            mTopicId = savedInstanceState.getInt("topic_id");
            args.putInt("topic_id", mTopicId);
        }

        topicFragment.setArguments(args);

        // replace drops any fragment already in the container, so recreation does not stack a
        // second copy.
        getFragmentManager().beginTransaction().replace(R.id.container, topicFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                Intent parentIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, parentIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack.
                            .addNextIntentWithParentStack(parentIntent)
                                    // Navigate up to the closest parent.
                            .startActivities();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(this, parentIntent);
                }
                return true;
        }
        // Items other than Home go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the id; a model object passed at launch is not saved.
        outState.putInt("topic_id", mTopicId);
        super.onSaveInstanceState(outState);
    }

}
