package com.lz.localgamecfkjb.view.cardview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    @Test
    public void reportsEachNewCardAndWhoChoseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardView cardView = new CardView(activity, null);
        activity.setContentView(cardView);
        final List<CardBean> data = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        cardView.setAdapter(new int[]{android.R.layout.simple_list_item_1}, data, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean bean, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText("card " + position);
            }

            @Override
            public void onItemPositionChanged(int position, boolean isManualChoosePosition) {
                events.add(position + ":" + isManualChoosePosition);
            }
        });
        // the list given to setAdapter is filled afterwards, as CfkjbActivity does
        for (int i = 0; i < 5; i++) {
            CardBean bean = new CardBean();
            bean.setResLayout(android.R.layout.simple_list_item_1);
            data.add(bean);
        }
        cardView.notifyDataSetChanged();
        cardView.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("card 3", ((TextView) activity.findViewById(android.R.id.text1)).getText().toString());

        cardView.scrollToPosition(3);
        cardView.nextPage();
        cardView.nextPage();
        cardView.lastPage();
        assertEquals(Arrays.asList("3:true", "4:false", "3:false"), events);
    }
}
