/*
 * Shows a randomly picked sentence from the player's group as a list header, followed by one row
 * per potential protector and a last row that lets the player accept the sentence. Data comes from
 * ApplyDamageFlow.getCurrentFlow() and TeacherSentenceActivity, and only when a logged-in session
 * exists. Picking a protector opens UsePowerActivity; when that returns without cancelling, the
 * protectors are cleared, a new sentence is drawn and the list is rebuilt with only the accept
 * row. Picking the accept row sentences the player and advances the flow.
 */
package com.nordera.android.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.TeacherSentenceActivity;
import com.nordera.android.activities.UsePowerActivity;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.ApplyDamageFlow;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.ImageListItem;
import com.nordera.android.models.Player;
import com.nordera.android.models.PotentialProtector;
import com.nordera.android.models.Sentence;
import com.nordera.android.views.adapters.ImageItemsAdapter;
import com.nordera.android.views.widgets.CLATextView;

import java.util.ArrayList;
import java.util.Random;

public class TeacherSentenceFragment extends ListFragment {

    private Unbinder unbinder;
    private Player mPlayer;
    private Sentence mSentence;
    private CLATextView mSentenceText;
    private ArrayList<PotentialProtector> mPotentialCheaters;
    private ApplyDamageFlow mApplyDamageFlow;
    private ApplyDamage mApplyDamage;

    private View mHeaderView;


    public TeacherSentenceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sentence, container, false);
        // Inflated without a parent; setupView attaches it as the list header.
        mHeaderView = inflater.inflate(R.layout.header_fragment_sentence, null);
        mSentenceText = ButterKnife.findById(mHeaderView, R.id.sentenceText);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Session.getInstance().isLoggedIn()) {
            setupData();
            setupView();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Position 0 is the header, which is also added as not selectable.
        if (position == 0)
            return;

        // Counts rows after the header: with 2 protectors, positions 1 and 2 give idx 0 and 1, and
        // position 3 gives idx 2, the accept row that setupListView adds last.
        int idx = position - 1;
        if (idx >= mPotentialCheaters.size()) {
            // The sentence is applied with the damage's extra description before
            // nextSentenceOrBatchDamage continues the flow.
            mPlayer.sentenceWith(mSentence, mApplyDamage.getExtraDescription());
            mApplyDamageFlow.nextSentenceOrBatchDamage((BaseActivity) getActivity());
        } else {
            PotentialProtector potentialProtector = mPotentialCheaters.get(idx);

            ArrayList<String> targetIds = new ArrayList<String>();
            targetIds.add(mPlayer.getId());

            Intent intent = new Intent(getActivity(), UsePowerActivity.class);
            intent.putExtra("action", "use");
            intent.putExtra("casterId", potentialProtector.getPlayer().getId());
            intent.putExtra("powerId", potentialProtector.getPower().getId());
            intent.putExtra("damage", mApplyDamage.getAppliedDamage(mPlayer));
            intent.putStringArrayListExtra("targetIds", targetIds);

            // Started from the fragment with request code 10, so onActivityResult below receives
            // the result; UsePowerFragment's success code 10 is not RESULT_CANCELED.
            startActivityForResult(intent, 10);
            ((BaseActivity) getActivity()).openFromRightAnimation();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if (requestCode == 10) {
            // After a power has been used, no protectors are offered again, and a fresh sentence
            // replaces the old one.
            mPotentialCheaters = new ArrayList<PotentialProtector>();
            mSentence = generateRandomSentence();

            mSentenceText.setText(mSentence.getText());
            mSentenceText.invalidate();

            setupListView();
            getListView().invalidateViews();
        }
    }


    private Sentence generateRandomSentence() {
        ArrayList<Sentence> sentences = mPlayer.getGroup().getSentences();
        // Any sentence of the group can be drawn, repeats included; an empty list makes nextInt
        // throw IllegalArgumentException.
        return sentences.get(new Random().nextInt(sentences.size()));
    }


    private void setupData() {
        mApplyDamageFlow = ApplyDamageFlow.getCurrentFlow();
        mApplyDamage = mApplyDamageFlow.getApplyDamage();

        TeacherSentenceActivity activity = (TeacherSentenceActivity) getActivity();

        mPlayer = activity.getPlayer();
        mPotentialCheaters = activity.getPotentialCheaters();
        mSentence = generateRandomSentence();
    }


    private void setupView() {
        mSentenceText.setText(mSentence.getText());

        //the header must be added before setAdapter is called
        getListView().addHeaderView(mHeaderView, null, false);

        setupListView();
    }


    private void setupListView() {

        TeacherSentenceActivity activity = (TeacherSentenceActivity) getActivity();
        ArrayList<ImageListItem> items = new ArrayList<ImageListItem>();
        for (PotentialProtector potentialProtector : this.mPotentialCheaters) {
            // Each protector row shows the power's image and the protector's description in list
            // order, so the row index maps straight to mPotentialCheaters.
            items.add(new ImageListItem(potentialProtector.getPower().getImageURL(),
                    potentialProtector.getDescription()));
        }

        // The label joins translated words around the player's full name with single spaces.
        String label = I18n.translateKey("Let") + " " + mPlayer.getFullName() +
                " " + I18n.translateKey("accept") + " " + I18n.translateKey("his_fate");
        items.add(new ImageListItem(activity.getPlayer().getCharacterHeadImageURL(), label));

        setListAdapter(new ImageItemsAdapter(getActivity(), R.layout.item_1image_2labels, items));
    }

}
