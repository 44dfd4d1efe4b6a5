package org.pelrirel.android.v6.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.village.VillageController;
import org.pelrirel.android.v6.mvc.entity.missions.IMissions;
import org.pelrirel.android.v6.mvc.entity.missions.MissionsAbstractEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * The player's missions and the alliance's, on two tabs. The argument open_alliance_tab opens the
 * alliance tab first.
 */
public class MissionsDialog extends EntityDialog<MissionsAbstractEntity, VillageController> {

	/**
	 * Told, once the dialog's view is built, which screen the dialog opened over.
	 */
	public interface OnDialogViewCreatedListener {
		void onDialogViewCreated(AbstractView<? extends Serializable, ? extends IOController> view);
	}

	private OnDialogViewCreatedListener dialogViewCreatedListener;

	private Button personalTab;
	private Button allianceTab;
	private TextView incomingAttacksView;
	private TextView missionsCountView;
	private boolean allianceTabShown;

	@Override
	public Bundle getInitParams() {
		Bundle params = new Bundle();
		params.putInt("title_txt_id", R.string.dialog_missions_title);
		params.putInt("layout_r_id", R.layout.dialog_missions);
		return params;
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		personalTab = (Button) dialogView.findViewById(R.id.dialog_missions_tab_personal);
		allianceTab = (Button) dialogView.findViewById(R.id.dialog_missions_tab_alliance);
		incomingAttacksView = (TextView) dialogView.findViewById(R.id.dialog_missions_incoming_attacks);
		missionsCountView = (TextView) dialogView.findViewById(R.id.dialog_missions_count);
		personalTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allianceTabShown = false;
				showMissions();
			}
		});
		allianceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allianceTabShown = true;
				showMissions();
			}
		});
		// Read once: the arguments are kept between showings, and only the showing that asks for
		// the alliance tab gets it.
		allianceTabShown = getArguments().getBoolean("open_alliance_tab");
		getArguments().remove("open_alliance_tab");
		showMissions();

		if (dialogViewCreatedListener != null) {
			// The screen under the dialog is the view in the activity's main container.
			Fragment screen = getFragmentManager().findFragmentById(R.id.main_container);
			if (screen instanceof AbstractView) {
				dialogViewCreatedListener.onDialogViewCreated(
						(AbstractView<? extends Serializable, ? extends IOController>) screen);
			}
		}
	}

	/**
	 * Takes the latest missions; an open dialog shows them at once.
	 */
	public void update(MissionsAbstractEntity missions) {
		model = missions;
		if (missionsCountView != null && isAdded()) {
			showMissions();
		}
	}

	public void setDialogViewCreatedListener(OnDialogViewCreatedListener listener) {
		dialogViewCreatedListener = listener;
	}

	/**
	 * The personal list holds the incoming attacks too; they are counted apart from the other
	 * personal missions.
	 */
	private void showMissions() {
		personalTab.setSelected(!allianceTabShown);
		allianceTab.setSelected(allianceTabShown);
		IMissions missions = model == null ? null : model.getMissions();
		int incomingAttacks = 0;
		int personal = 0;
		int alliance = 0;
		if (missions != null) {
			incomingAttacks = missions.getIncommingAttacks();
			if (missions.getPersonal() != null) {
				personal = missions.getPersonal().length - incomingAttacks;
			}
			if (missions.getAlliance() != null) {
				alliance = missions.getAlliance().length;
			}
		}
		if (allianceTabShown) {
			incomingAttacksView.setVisibility(View.GONE);
			missionsCountView.setText(alliance == 0 ? getString(R.string.dialog_missions_alliance_none)
					: getString(R.string.dialog_missions_alliance_count, alliance));
		} else {
			incomingAttacksView.setVisibility(View.VISIBLE);
			incomingAttacksView.setText(getString(R.string.dialog_missions_incoming_attacks, incomingAttacks));
			missionsCountView.setText(personal == 0 ? getString(R.string.dialog_missions_personal_none)
					: getString(R.string.dialog_missions_personal_count, personal));
		}
	}
}
