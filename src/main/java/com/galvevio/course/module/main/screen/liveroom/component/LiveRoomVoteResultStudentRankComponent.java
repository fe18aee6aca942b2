/*
 * Shows the ranked students for a live-room vote result as a RecyclerView list of at most ten
 * rows. onFinishInflate wires the RecyclerView to a MultiTypeAdapter with StudentViewBinder
 * registered for VoteResultElem.StudentRank, and render later swaps the adapter's items and
 * refreshes it, so render needs inflation to have finished. On each bind, StudentViewBinder takes
 * the rank from the row's adapter position, highlights the current user, formats the finish time,
 * and picks a medal or number and a combo badge. Each visibility change in a row is first reported
 * to ActionViewAspect.onViewShow with a JoinPoint.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.common.ui.FullyLinearLayoutManager;
import com.galvevio.course.R;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.statistic.aspect.ActionViewAspect;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveRoomVoteResultStudentRankComponent extends LinearLayout {
    RecyclerView mRecyclerView;
    /**
     * Created in onFinishInflate; render calls into it, so it depends on that having run.
     */
    MultiTypeAdapter mMultiTypeAdapter;
    FullyLinearLayoutManager mLinearLayoutManager;


    /**
     * Binds one StudentRank to a row; rows are recycled, so every branch of onBindViewHolder sets
     * the visibility of both views it toggles instead of relying on their previous state.
     */
    private static  class StudentViewBinder extends ItemViewBinder<VoteResultElem.StudentRank, StudentViewBinder.ViewHolder> {


        /**
         * Holds the row's views, found once per inflated row.
         */
        static class ViewHolder extends RecyclerView.ViewHolder{
            TextView mTextRank;
            ImageView mImageRank;
            SimpleDraweeView mImageAvatar;
            TextView mTextName;
            ImageView mImageCombo;
            TextView mTextDuration;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTextRank = itemView.findViewById(R.id.text_rank);
                mImageRank = itemView.findViewById(R.id.image_rank);
                mImageAvatar = itemView.findViewById(R.id.image_avatar);
                mTextName = itemView.findViewById(R.id.text_name);
                mImageCombo = itemView.findViewById(R.id.image_combo);
                mTextDuration = itemView.findViewById(R.id.text_duration);

                // The avatar is clipped to a circle once per holder, so binds only change the
                // image URI.
                RoundingParams pc = RoundingParams.asCircle();

                mImageAvatar.getHierarchy().setRoundingParams(pc);
            }
        }

        /**
         * Static parts for the twelve setVisibility calls in onBindViewHolder, one per call site,
         * filled by initJoinPoints when the class loads.
         */
        private static JoinPoint.StaticPart joinPoint0=null;

        private static JoinPoint.StaticPart joinPoint1=null;

        private static JoinPoint.StaticPart joinPoint2=null;

        private static JoinPoint.StaticPart joinPoint3=null;

        private static JoinPoint.StaticPart joinPoint4=null;

        private static JoinPoint.StaticPart joinPoint5=null;

        private static JoinPoint.StaticPart joinPoint6=null;

        private static JoinPoint.StaticPart joinPoint7=null;

        private static JoinPoint.StaticPart joinPoint8=null;

        private static JoinPoint.StaticPart joinPoint9=null;

        private static JoinPoint.StaticPart joinPoint10=null;

        private static JoinPoint.StaticPart joinPoint11=null;

        static  {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            // The factory is created against StudentViewBinder, so the join points describe calls
            // made from the binder rather than from the outer component.
            Factory factory = new Factory("LiveRoomVoteResultStudentRankComponent.java", StudentViewBinder.class);
            joinPoint0 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 100);
            joinPoint1 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 101);
            joinPoint10 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 131);
            joinPoint11 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 133);
            joinPoint2 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 105);
            joinPoint3 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 106);
            joinPoint4 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 110);
            joinPoint5 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 111);
            joinPoint6 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 115);
            joinPoint7 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 116);
            joinPoint8 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 122);
            joinPoint9 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 126);
        }



        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the row's layout params are resolved against it.
            View root = inflater.inflate(R.layout.live_room_vote_result_student_rank_item_view, parent, false);

            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VoteResultElem.StudentRank item) {
            try {
                // The rank is the adapter position, so the list must already be sorted best-first;
                // position 0 is first place.
                int rank = getPosition(holder);

                // Only the last row gets 8dp bottom padding; the others get none, so the gap
                // between rows comes from the 8dp top padding alone.
                if (rank == getAdapter().getItemCount() - 1) {

                    holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30.0f),
                            ResourcesManager.getInstance().dpToPx(8.0f),
                            ResourcesManager.getInstance().dpToPx(24.0f),
                            ResourcesManager.getInstance().dpToPx(8.0f));
                } else {

                    holder.itemView.setPadding(
                            ResourcesManager.getInstance().dpToPx(30.0f),
                            ResourcesManager.getInstance().dpToPx(8.0f),
                            ResourcesManager.getInstance().dpToPx(24.0f),
                            ResourcesManager.getInstance().dpToPx(0.0f));
                }

                // The logged-in user's row, matched by student id, gets the highlight color on
                // rank, name and duration; every other row gets the default color.
                boolean isMe = item.getStudentId() == PersonManager.getInstance().getUserId();

                int textColor = Color.parseColor("#979797");
                int textSpecial = Color.parseColor("#FF9E20");

                holder.mTextRank.setTextColor(isMe ? textSpecial : textColor);
                holder.mTextName.setTextColor(isMe ? textSpecial : textColor);
                holder.mTextDuration.setTextColor(isMe ? textSpecial : textColor);

                // Rounds the finish time to one decimal: 12.34 becomes Math.round(123.4) = 123,
                // then 123 / 10.0f = 12.3, shown as "12.3s".
                holder.mTextDuration.setText((Math.round(item.getFinishDuration() * 10.0) / 10.0f) + "s");
                holder.mTextName.setText(item.getUsername());
                holder.mImageAvatar.setImageURI(item.getAvatarUrl());

                // Positions 0 to 2 show medal images and hide the rank text; any later position
                // shows rank + 1 as text, e.g. position 3 shows "4", and hides the image.
                switch (rank) {
                    case 0: {
                        holder.mImageRank.setImageResource(R.mipmap.ic_rank_1);
                        ImageView imageView = holder.mImageRank;
                        JoinPoint joinPoint = Factory.makeJP(joinPoint0,this,imageView, Conversions.intObject(0));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                        imageView.setVisibility(View.VISIBLE);
                        TextView textView = holder.mTextRank;
                        // this.joinPoint1 names the static field, because the local joinPoint1
                        // declared here shadows it for the rest of this case.
                        JoinPoint joinPoint1 = Factory.makeJP(this.joinPoint1,this,textView, Conversions.intObject(8));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint1, 8);
                        textView.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        holder.mImageRank.setImageResource(R.mipmap.ic_rank_2);
                        ImageView imageView = holder.mImageRank;
                        JoinPoint joinPoint = Factory.makeJP(this.joinPoint2,this,imageView,Conversions.intObject(0));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                        imageView.setVisibility(View.VISIBLE);
                        TextView textView = holder.mTextRank;
                        JoinPoint joinPoint1 = Factory.makeJP(this.joinPoint3,this,textView, Conversions.intObject(8));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint1, 8);
                        textView.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        holder.mImageRank.setImageResource(R.mipmap.ic_rank_3);
                        ImageView imageView = holder.mImageRank;
                        JoinPoint joinPoint = Factory.makeJP(this.joinPoint4,this,imageView,Conversions.intObject(0));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                        imageView.setVisibility(View.VISIBLE);
                        TextView textView = holder.mTextRank;
                        JoinPoint joinPoint1 = Factory.makeJP(this.joinPoint5,this,textView, Conversions.intObject(8));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint1, 8);
                        textView.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        holder.mTextRank.setText(String.valueOf(rank + 1));
                        ImageView imageView = holder.mImageRank;
                        JoinPoint joinPoint = Factory.makeJP(this.joinPoint6,this,imageView,Conversions.intObject(8));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint, 8);
                        imageView.setVisibility(View.GONE);
                        TextView textView = holder.mTextRank;
                        JoinPoint joinPoint1 = Factory.makeJP(this.joinPoint7,this,textView,Conversions.intObject(0));
                        ActionViewAspect.aspectOf().onViewShow(joinPoint1, 0);
                        textView.setVisibility(View.VISIBLE);
                        break;
                }

                // Badge precedence: combo type 1 uses ic_combo_n, type 2 uses ic_combo_master, and
                // otherwise a combo count of 2 or more picks a numbered badge; anything else hides
                // the badge.
                if (item.getComboType() == 1) {
                    // Drawables are looked up by name at run time with getIdentifier, so the names
                    // must match mipmap resources in the app package.
                    int resourceId = holder.itemView.getContext().getResources().getIdentifier("ic_combo_n", "mipmap", holder.itemView.getContext().getPackageName());
                    holder.mImageCombo.setImageResource(resourceId);
                    ImageView imageView = holder.mImageCombo;
                    JoinPoint joinPoint = Factory.makeJP(this.joinPoint8,this,imageView, Conversions.intObject(0));
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                    imageView.setVisibility(View.VISIBLE);
                } else if (item.getComboType() == 2) {
                    int resourceId2 = holder.itemView.getContext().getResources().getIdentifier("ic_combo_master", "mipmap", holder.itemView.getContext().getPackageName());
                    holder.mImageCombo.setImageResource(resourceId2);
                    ImageView imageView = holder.mImageCombo;
                    JoinPoint joinPoint = Factory.makeJP(this.joinPoint9,this,imageView,Conversions.intObject(0));
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                    imageView.setVisibility(View.VISIBLE);
                } else if (item.getComboNum() >= 2) {
                    // Counts up to 24 map to their own drawable and higher ones share ic_combo_n:
                    // comboNum 5 gives "ic_combo_5", comboNum 30 gives "ic_combo_n".
                    int resourceId3 = holder.itemView.
                            getContext().getResources().
                            getIdentifier(item.getComboNum() <= 24 ? "ic_combo_" + item.getComboNum() : "ic_combo_n", "mipmap", holder.itemView.getContext().getPackageName());
                    holder.mImageCombo.setImageResource(resourceId3);
                    ImageView imageView = holder.mImageCombo;
                    JoinPoint joinPoint = Factory.makeJP(this.joinPoint10,this,imageView,Conversions.intObject(0));
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    ImageView imageView = holder.mImageCombo;
                    JoinPoint joinPoint = Factory.makeJP(this.joinPoint11,this,imageView,Conversions.intObject(8));
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, 8);
                    imageView.setVisibility(View.GONE);
                }
            } catch (Throwable th) {
                // The caught throwable is rethrown unchanged through sneakyThrow, so a bind
                // failure propagates to the RecyclerView caller instead of being swallowed; the
                // throw keyword only keeps Java's control flow valid, since sneakyThrow never
                // returns.
                throw sneakyThrow(th);
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no ClassCastException occurs and the
            // original throwable leaves as it is, whatever its type.
            throw (T) thrown;
        }
    }

    public LiveRoomVoteResultStudentRankComponent(Context context) {
        super(context);
    }

    public LiveRoomVoteResultStudentRankComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomVoteResultStudentRankComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRecyclerView = (RecyclerView) findViewById(R.id.liveroomVoteResultStudentRank);


        // Nested scrolling is disabled so the RecyclerView does not take part in a parent's nested
        // scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
        mMultiTypeAdapter = new MultiTypeAdapter();
        mLinearLayoutManager = new FullyLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The binder is registered before the adapter is attached, so the first bind can already
        // map StudentRank items.
        mMultiTypeAdapter.register(VoteResultElem.StudentRank.class,new StudentViewBinder());
        mRecyclerView.setAdapter(mMultiTypeAdapter);
    }

    /**
     * Must run after onFinishInflate, which creates mMultiTypeAdapter.
     */
    public void render(List<VoteResultElem.StudentRank> rankList) {

        // Show at most the first 10 students.
        List<VoteResultElem.StudentRank> data = rankList.size() > 10 ? rankList.subList(0, 10) : rankList;
        // Lists of up to 10 are passed as they are; longer ones are passed as subList, which is a
        // view backed by rankList rather than a copy.
        mMultiTypeAdapter.setItems(data);
        // notifyDataSetChanged rebinds every visible row, which also recomputes which row is last
        // and gets the bottom padding.
        mMultiTypeAdapter.notifyDataSetChanged();
    }
}
