/*
 * Shows relocation data as a list: a distance value, one row per colony with its id, happiness and
 * efficiency, and two footer buttons. The base list view drives it: initUI finds the distance
 * field and wires the footer, updateUI reads the distance from the model, and getItems supplies
 * the colonies that prepareItem binds one per row. Both buttons share one listener that reads
 * model fields before acting.
 */
package org.pelrirel.android.v6.mvc.view.settings.relocation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.settings.RelocationController;
import org.pelrirel.android.v6.mvc.entity.settings.RelocationEntity;
import org.pelrirel.android.v6.mvc.view.AbstractListView;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.NumberUtils;

public class RelocationGenerateLocationView extends AbstractListView
        <RelocationEntity, RelocationController, RelocationEntity.ColonyItem> {

    private TextView distanceView;

    @Override
    protected void initUI(View view) {
        // super.initUI runs first so the base list setup is done before the distance field is
        // looked up and the footer buttons are wired from the same root view.
        super.initUI(view);
        distanceView = (TextView) view.findViewById(R.id.relocation_distance_value);

        initFooter(view);

        setDivider(null, 0);
        setItemsEnabled(false);
    }

    @Override
    protected void updateUI() {
        super.updateUI();

        // The distance is read from the model on every refresh, so the label follows the current
        // model after each update.
        int distance = model.getDistance();
        String distanceFormated = NumberUtils.formatNumberWithSpaces(distance);
        distanceView.setText(distanceFormated);
    }

    @Override
    protected void prepareItem(View view, int pos, RelocationEntity.ColonyItem item) {
        TextView colonyIdView = (TextView) view.findViewById(R.id.relocation_colony_id);
        String colonyId = NumberUtils.formatNumberWithSpaces(item.getColonyId());
        // A formatted id of one character or fewer gets two leading spaces, e.g. "7" becomes "
        // 7"; longer ids are shown as formatted.
        if(colonyId.length() <= 1) {
            colonyId = "  " + colonyId;
        }
        colonyIdView.setText(colonyId);

        TextView happinessView =
                (TextView) view.findViewById(R.id.relocation_colony_happiness);
        String happiness = NumberUtils.formatNumberWithSpaces(item.getHappiness());
        happinessView.setText(happiness);

        TextView efficiencyView =
                (TextView) view.findViewById(R.id.relocation_colony_efficiency);
        // Efficiency is already a string on the item, so it is shown without number formatting.
        String efficiency = item.getEfficiency();
        efficiencyView.setText(efficiency);
    }

    private void initFooter(View view) {
        Button changeLocationBt = (Button) view.findViewById(R.id.relocation_change_location_bt);
        Button viewOnMapBt = (Button) view.findViewById(R.id.relocation_view_on_map_bt);

        // One listener serves both footer buttons and branches on the clicked view's id; any other
        // id matches no case and does nothing.
        AbstractView<RelocationEntity, RelocationController>.AbstractOnClickListener onClickListener = new AbstractOnClickListener() {
            @Override
            public void onClickInternal(View view) {
                int id = view.getId();

                switch (id) {
                    case R.id.relocation_view_on_map_bt:
                        int x = model.getX();
                        int y = model.getY();
                        // The map is opened through the controller at the model's x and y
                        // position.
                        controller.openGlobalMapOnPosition(x, y);

                        break;
                    case R.id.relocation_change_location_bt:
                        // The two flags are checked in order: if a location change is not allowed
                        // at all, only that message is shown and the conditions flag is never
                        // read; each break leaves the switch so nothing after it runs.
                        boolean canChangeLocation =
                                model.getCanChangeLocation();
                        if(!canChangeLocation) {
                            showErrorMessage(R.string.relocation_cannot_change_location);
                            break;
                        }

                        boolean canChangeLocationConditions =
                                model.getCanChangeLocationConditions();

                        if(!canChangeLocationConditions) {
                            showErrorMessage(R.string.relocation_conditions_not_fulfilled);
                            break;
                        }

                        Toast.makeText(getActivity(), "Change location", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        viewOnMapBt.setOnClickListener(onClickListener);
        changeLocationBt.setOnClickListener(onClickListener);
    }

    @Override
    protected RelocationEntity.ColonyItem[] getItems() {
        return model.getColony();
    }

    @Override
    protected int getListItemViewLayoutId(int pos) {
        // Every row uses the same layout whatever its position.
        return R.layout.view_settings_generate_location_list_item;
    }

    @Override
    protected boolean isSwipable() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getRealString(R.string.relocation);
    }

    @Override
    protected int getFooterViewLayoutId() {
        return R.layout.view_settings_generate_location_footer;
    }

    @Override
    protected int getListHeaderViewLayoutId() {
        return R.layout.view_settings_generate_location_header;
    }
}
