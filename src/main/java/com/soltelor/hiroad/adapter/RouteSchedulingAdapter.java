/*
 * Shows a route's day-by-day trip plan as one row per BRouteTripPlan, labelled D1, D2 and so on by
 * position. onCreateViewHolder delegates to createSchedulingHolder and onBindViewHolder delegates
 * to bindPlan. bindPlan fills the row with the plan's distance text, one from/to line per step and
 * one block per content item. These child views are inflated afresh on each bind.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.holder.SchedulingHolder;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlan;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlanContent;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlanStep;
import com.soltelor.hiroad.zhuqingting.R;

import java.util.Iterator;
import java.util.List;

public class RouteSchedulingAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<BRouteTripPlan> plans = null;
    private Context context;

    public RouteSchedulingAdapter(Context context, List<BRouteTripPlan> plans) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.plans = plans;
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a plan when the list changes.
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return plans == null ? 0 : plans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSchedulingHolder(viewGroup, i);
    }

    /**
     * The view type argument is ignored; every row uses the same layout, inflated without a
     * parent.
     */
    public SchedulingHolder createSchedulingHolder(ViewGroup viewGroup, int i) {
        View convertView = this.inflater.inflate(R.layout.activity_b_route_detail_scheduling_list_item, null);
        return new SchedulingHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlan((SchedulingHolder) holder, position);
    }

    public void bindPlan(SchedulingHolder holder, int position) {
        // Labels are 1-based, so position 0 is shown as D1 and position 2 as D3.
        String tag = "D" + (position + 1);
        holder.tagImg.setText(tag);
        BRouteTripPlan plan = plans.get(position);
        holder.distance.setText(plan.getExtend1());
        // Old step views are removed before refilling because holders are recycled. When a plan
        // has no steps the container is only hidden, so any children left from an earlier plan
        // stay attached but out of sight.
        if (plan.getSteps() != null && plan.getSteps().size() != 0) {
            holder.stepLayout.removeAllViews();
            Iterator iterator = plan.getSteps().iterator();

            while (iterator.hasNext()) {
                BRouteTripPlanStep step = (BRouteTripPlanStep) iterator.next();
                View stepView = this.inflater.inflate(R.layout.activity_b_route_detail_scheduling_list_item_step_layout, null);
                ((TextView) stepView.findViewById(R.id.from)).setText(step.getFrom());
                ((TextView) stepView.findViewById(R.id.to)).setText(step.getTo());
                holder.stepLayout.addView(stepView);
            }

            holder.stepLayout.setVisibility(View.VISIBLE);
        } else {
            holder.stepLayout.setVisibility(View.GONE);
        }

        // This local holds the plan's contents list and shadows the plans field for the rest of
        // the method.
        List plans = plan.getContents();
        if (plans != null && plans.size() != 0) {
            holder.surveyLayout.removeAllViews();
            Iterator iterator = plans.iterator();

            while (iterator.hasNext()) {
                BRouteTripPlanContent content = (BRouteTripPlanContent) iterator.next();
                View sView;
                // Content type 1 shows its text as a title, 2 adds its layout with no text, and 3
                // shows its text as body content; any other type adds nothing to the row.
                switch (content.getContentType()) {
                    case 1: {
                        sView = this.inflater.inflate(R.layout.activity_b_route_detail_sheduling_list_tip_layout1, null);
                        ((TextView) sView.findViewById(R.id.plan_title)).setText(content.getContent());
                        holder.surveyLayout.addView(sView);
                        break;
                    }
                    case 2: {
                        sView = this.inflater.inflate(R.layout.activity_b_route_detail_sheduling_list_tip_layout2, null);
                        holder.surveyLayout.addView(sView);
                        break;
                    }
                    case 3: {
                        sView = this.inflater.inflate(R.layout.activity_b_route_detail_sheduling_list_tip_layout3, null);
                        ((TextView) sView.findViewById(R.id.plan_content)).setText(content.getContent());
                        holder.surveyLayout.addView(sView);
                        break;
                    }

                }

            }

            // The surveyLayout follows the same rule as the steps: it is cleared and shown when
            // there are contents, and only hidden otherwise.
            holder.surveyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.surveyLayout.setVisibility(View.GONE);
        }

    }
}
