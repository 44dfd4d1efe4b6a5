package org.pelrirel.android.v6.distribution;

import android.content.Context;

import java.io.File;
import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;

/**
 * Mounts the image packs a realm's view configuration asks for: each module's pack file in the
 * expansion folder, &lt;module&gt;.&lt;imagePackId&gt;.&lt;version&gt;.obb, becomes that
 * module's mounted asset path in PelriRelV6App. A pack not on disk leaves its module unmounted.
 */
public class AssetsManager {

	public interface AssetListener {
		void openVillage();
	}

	private AssetListener assetListener;

	/**
	 * Mounting happens here, so the packs are in place as soon as the manager exists.
	 *
	 * @param supportedViews module to image pack id to version, as found on disk
	 */
	public AssetsManager(Context context, ChooseRealmEntity.ViewConfig viewConfig,
			Map<String, Map<String, String>> supportedViews) {
		PelriRelV6App.resetMountedPaths();
		if (viewConfig != null && supportedViews != null) {
			String folder = XAPKHelper.getApkExpansionPath(context);
			// Type codes of PelriRelV6App.setMountedAssetPath.
			mount(folder, supportedViews, "animations", viewConfig.getAnimationView(), 1);
			mount(folder, supportedViews, "developments", viewConfig.getDevelopments(), 2);
			mount(folder, supportedViews, "global_map", viewConfig.getGlobalMap(), 3);
			mount(folder, supportedViews, "people_faces", viewConfig.getPeopleFaces(), 4);
			mount(folder, supportedViews, "quest", viewConfig.getQuests(), 5);
			mount(folder, supportedViews, "units", viewConfig.getUnits(), 6);
			mount(folder, supportedViews, "village", viewConfig.getVillage(), 7);
		}
	}

	public void setAssetListener(AssetListener assetListener) {
		this.assetListener = assetListener;
	}

	private static void mount(String folder, Map<String, Map<String, String>> supportedViews,
			String module, int imagePackId, int type) {
		Map<String, String> packs = supportedViews.get(module);
		if (packs == null) {
			return;
		}
		String packId = String.valueOf(imagePackId);
		String version = packs.get(packId);
		if (version == null) {
			return;
		}
		File packFile = new File(folder, module + "." + packId + "." + version + ".obb");
		if (packFile.isFile()) {
			PelriRelV6App.setMountedAssetPath(packFile.getAbsolutePath(), type);
		}
	}
}
