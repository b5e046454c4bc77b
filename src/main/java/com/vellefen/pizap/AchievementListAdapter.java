/*
 * Binds a list of Achievement objects to ListView rows, filling each row's title, description,
 * reward, progress bar and three level stars from the achievement's current level. Rows are
 * recycled, so getView first resets every star and panel and then applies the state of the
 * achievement at that position. Each row also gets a click handler that reads the current level's
 * action type. Depending on that type and on whether the user is logged in, it either starts
 * LoginActivity for result with request code 2 or adds a fragment over content_frame.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellefen.pizap.model.Achievement;
import com.vellefen.pizap.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the achievement list and an inflater taken from the construction context. getCount and
 * getItem index straight into that list, and getItemId uses the position itself as the row id.
 */
class AchievementListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final List<Achievement> listData;

    /**
     * A non-empty list is kept by reference, so later changes to it show up after
     * notifyDataSetChanged. A null or empty list is replaced by a new private ArrayList, so items
     * added later to the caller's empty list never appear here.
     */
    public AchievementListAdapter(Context context, List<Achievement> listData) {
        if(listData != null && listData.size() > 0) {
            this.listData = listData;
        } else {
            this.listData = new ArrayList<Achievement>();
        }

        LayoutInflater tmpInflater = null;
        // If LayoutInflater.from throws, the exception is swallowed and the inflater stays null;
        // getView then returns null for any row it would have to inflate.
        try {
            tmpInflater = LayoutInflater.from(context);
        } catch (Exception e) {
            // do nothing
        }

        if(tmpInflater != null) {
            layoutInflater = tmpInflater;
        } else {
            layoutInflater = null;
        }
    }

    @Override
    public int getCount() {
        return (listData == null)? 0 : listData.size();
    }

    @Override
    public Object getItem(int i) {
        return (listData == null)? null : listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Assumes i is within the list, since get throws IndexOutOfBoundsException otherwise.
        final Achievement ach = listData.get(i);

        View convertView;
        // A recycled row keeps its earlier content, which is why every field, star and panel below
        // is set again.
        if(view != null) {
            convertView = view;
        } else {
            if (layoutInflater == null)
                return null;

            convertView = layoutInflater.inflate(R.layout.achievement_list_row, null);
        }

        TextView tvTitle = (TextView)convertView.findViewById(R.id.ach_title);
        if(tvTitle != null) {
            tvTitle.setText(ach.getTitle());
        }

        TextView tvDescription = (TextView)convertView.findViewById(R.id.ach_description);
        if(tvDescription != null) {
            tvDescription.setText(ach.getCurrentLevel().getDescription());
        }

        TextView tvReward = (TextView)convertView.findViewById(R.id.ach_reward);
        if(tvReward != null) {
            tvReward.setText(ach.getCurrentLevel().getReward().toString());
        }

        ProgressBar progress_bar = (ProgressBar)convertView.findViewById(R.id.ach_progress_bar);
        if(progress_bar != null) {
            // The maximum is the current level's total and the value is the progress parsed from
            // its string form, so progress must print as a plain decimal integer or parseInt
            // throws NumberFormatException. For progress 3 of total 10, the bar shows 3 of 10 and
            // the text below reads 3/10.
            progress_bar.setMax(ach.getCurrentLevel().getTotal());
            progress_bar.setProgress(Integer.parseInt(ach.getProgress().toString()));
            progress_bar.postInvalidate();
            Log.d("AchievementListAdapter", "Setting progress bar " + progress_bar.getProgress() + " / " + progress_bar.getMax());
        }

        TextView progress = (TextView)convertView.findViewById(R.id.ach_progress);
        if(progress != null) {
            progress.setText(ach.getProgress().toString() + "/" + ach.getCurrentLevel().getTotal().toString());
        }

        ((ImageView)convertView.findViewById(R.id.ach_level_1_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_off));
        ((ImageView)convertView.findViewById(R.id.ach_level_2_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_off));
        ((ImageView)convertView.findViewById(R.id.ach_level_3_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_off));

        // All three stars were just set to star_off so that a recycled row never keeps another
        // achievement's stars. This loop then turns on the star for each level 1 to 3 whose user
        // record has a completed count above zero, and ignores any other level number.
        for (Achievement.Level lvl : ach.getLevels()) {
            if(lvl.getLevel() == 1 && lvl.getUserAchievement() != null && lvl.getUserAchievement().getCompleted() > 0) {
                ((ImageView) convertView.findViewById(R.id.ach_level_1_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_on));
            }
            if(lvl.getLevel() == 2 && lvl.getUserAchievement() != null && lvl.getUserAchievement().getCompleted() > 0) {
                ((ImageView) convertView.findViewById(R.id.ach_level_2_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_on));
            }
            if(lvl.getLevel() == 3 && lvl.getUserAchievement() != null && lvl.getUserAchievement().getCompleted() > 0) {
                ((ImageView) convertView.findViewById(R.id.ach_level_3_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_on));
            }
        }

        // if we are complete, change text
        if(ach.getCurrentLevel().getUserAchievement() != null && ach.getCurrentLevel().getUserAchievement().getCompleted() > 0 && (ach.getCurrentLevel().getLevel() == 0 || ach.getCurrentLevel().getLevel() == 3)) {
            ((ImageView) convertView.findViewById(R.id.ach_level_1_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_on));
            ((ImageView) convertView.findViewById(R.id.ach_level_2_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_on));
            ((ImageView) convertView.findViewById(R.id.ach_level_3_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_on));
            // When the current level is completed and is level 0 or 3, all three stars are forced
            // on and the complete panel replaces the incomplete one. For a reward of 50, the text
            // reads "you earned 50 coinZ!".
            convertView.findViewById(R.id.ach_complete).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.ach_incomplete).setVisibility(View.GONE);

            TextView tvCompleteText = (TextView) convertView.findViewById(R.id.ach_complete_text);
            tvCompleteText.setText("you earned " + ach.getCurrentLevel().getReward() + " coinZ!");
        } else {
            // The incomplete panel must be shown again here because a recycled row may have had it
            // hidden.
            convertView.findViewById(R.id.ach_complete).setVisibility(View.GONE);
            convertView.findViewById(R.id.ach_incomplete).setVisibility(View.VISIBLE);
        }

        // Runs after the completion block, so for any action type other than signup, a logged-out
        // user sees the lock icon on the first star even if that star was turned on above.
        switch(ach.getCurrentLevel().getActionType()) {
            case "signup":
                break;
            default:
                if(!((PizapApplication)convertView.getContext().getApplicationContext()).isLoggedIn()) {
                    ((ImageView) convertView.findViewById(R.id.ach_level_1_star)).setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.star_lock));
                }
        }

        View achRow = convertView.findViewById(R.id.ach_row);
        if(achRow != null) {
            // Replaces any listener left on a recycled row; ach is captured from this call, so the
            // click acts on the achievement now bound to the row.
            achRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One LoginActivity intent serves every case, and only facebook and twitter
                    // add a LoginType extra. The Activity casts assume the row's context is an
                    // Activity.
                    final Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    final Bundle bundle = new Bundle();
                    switch (ach.getCurrentLevel().getActionType()) {
                        case "facebook": {
                            bundle.putString("LoginType", "FB");
                            intent.putExtras(bundle);
                            ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            break;
                        }
                        case "twitter": {
                            bundle.putString("LoginType", "Twitter");
                            intent.putExtras(bundle);
                            ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            break;
                        }
                        // For this and the following action types, a logged-in user gets a
                        // fragment added over content_frame and pushed on the back stack, so Back
                        // returns to the list. A logged-out user is sent to LoginActivity with
                        // request code 2 instead.
                        case "invite":
                            if (((PizapApplication) v.getContext().getApplicationContext()).isLoggedIn()) {
                                Fragment frag = new InviteFriendsFragment();
                                FragmentManager fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                                fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack(null).commit();
                            } else {
                                ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            }
                            break;
                        case "save":
                        case "start":
                            if (((PizapApplication) v.getContext().getApplicationContext()).isLoggedIn()) {
                                Fragment frag = new HomeFragment();
                                FragmentManager fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                                fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack(null).commit();
                            } else {
                                ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            }
                            break;
                        case "repost":
                        case "like":
                        case "comment":
                            if (((PizapApplication) v.getContext().getApplicationContext()).isLoggedIn()) {
                                Fragment frag = new FollowFragment();
                                FragmentManager fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                                fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack(null).commit();
                            } else {
                                ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            }
                            break;
                        // Signup always goes to login, whatever the login state.
                        case "signup":
                            ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            break;
                        case "profile":
                            if (((PizapApplication) v.getContext().getApplicationContext()).isLoggedIn()) {
                                Fragment frag = new AccountSettingsFragment();
                                FragmentManager fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                                fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack(null).commit();
                            } else {
                                ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            }
                            break;
                        case "follow":
                            if (((PizapApplication) v.getContext().getApplicationContext()).isLoggedIn()) {
                                Fragment frag = new FindFriendsFragment();
                                FragmentManager fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                                fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack(null).commit();
                            } else {
                                ((Activity) v.getContext()).startActivityForResult(intent, 2);
                            }
                            break;
                        // google and any unknown action type leave the click without effect.
                        case "google":
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        return convertView;
    }

}
