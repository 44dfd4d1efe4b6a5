/*
 * Checks that screens draw their pictures from zip expansion files in the packs folder, choosing a
 * density variant and scaling it to this mdpi screen. expansionFile writes a zip of blank ARGB
 * PNGs of the given sizes. The width helpers read the bitmap back from the attack grid or from a
 * list row. The test writes the main file, then visits the attack, the great-person portrait and
 * the university. It then adds a units pack for rules 101 and reloads the attack under that
 * rulesId.
 */
package org.pelrirel.android.v6.drawables;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.tile;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.distribution.ImagePacksTest;
import org.pelrirel.android.v6.mvc.view.commandcenter.attack.AttackViewTest;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {

	/** An expansion file in the app's folder holding PNGs of these sizes (path, width, height, ...). */
	private static void expansionFile(String name, Object... images) throws Exception {
		// images is read in triples of entry path, width and height, so its length must be a
		// multiple of three and the sizes must be Integers. For example, "units/hdpi/img_ip1.png",
		// 48, 48 makes one 48 by 48 entry.
		File folder = ImagePacksTest.packsFolder();
		folder.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name)));
		for (int i = 0; i < images.length; i += 3) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage((Integer) images[i + 1], (Integer) images[i + 2],
					BufferedImage.TYPE_INT_ARGB), "png", png);
			zip.putNextEntry(new ZipEntry((String) images[i]));
			zip.write(png.toByteArray());
			zip.closeEntry();
		}
		zip.close();
	}

	/** The width of the picture shown, in pixels of this mdpi screen. */
	private static int width(Drawable drawable) {
		// The cast to BitmapDrawable throws ClassCastException for any other kind of drawable.
		return ((BitmapDrawable) drawable).getBitmap().getWidth();
	}

	/**
	 * Reads the icon of the attack grid tile at the given position; the general's tile is position
	 * 0.
	 */
	private static int unitWidth(Activity attack, int position) {
		GridView grid = (GridView) attack.findViewById(R.id.attack_grid_view);
		return width(((ImageView) grid.getChildAt(position).findViewById(R.id.imageViewIcon))
				.getDrawable());
	}

	@After
	public void serveTheCapitalAgain() throws Exception {
		GameLauncher.server().setReply("1018", null);
	}

	@Test
	public void screensShowThePicturesOfTheExpansionFilesAtTheirDensity() throws Exception {
		expansionFile("main.638.org.pelrirel.android.v6.obb",
				"units/hdpi/img_ip1.png", 48, 48,
				"units/xxhdpi/img_ip1.png", 96, 96,
				"units/xhdpi/img_is1.png", 60, 60,
				"great_people/xhdpi/male/person_02_stage_03.png", 80, 100,
				"developments/xhdpi/img_101.png", 96, 96);
		Activity attack = AttackViewTest.toAttack();
		// The nearest density above this mdpi screen's, scaled down to it.
		assertEquals(32, unitWidth(attack, 1));
		// Tile 1's hdpi image of 48 pixels is scaled by 160/240 to 32, even though an xxhdpi
		// variant also exists. Tile 2 has only an xhdpi image: 60 × 160/320 = 30.
		assertEquals(30, unitWidth(attack, 2));
		// No picture of its own: the placeholder.
		assertEquals(64, unitWidth(attack, 3));
		// The portrait is the background of person_img; its 80 by 100 xhdpi image is halved to 40
		// by 50.
		View general = ((GridView) attack.findViewById(R.id.attack_grid_view)).getChildAt(0);
		Drawable portrait = general.findViewById(R.id.person_img).getBackground();
		assertEquals(40, width(portrait));
		assertEquals(50, ((BitmapDrawable) portrait).getBitmap().getHeight());

		Activity village = toVillage();
		// Tile 7 of the village leads to the university, whose first row shows the 96 pixel xhdpi
		// developments image at 48.
		tile(village, 7).run();
		Activity university = follow(village);
		View architecture = ((ListView) university.findViewById(R.id.items_container)).getChildAt(0);
		assertEquals(48, width(((ImageView) architecture.findViewById(R.id.imageViewIcon))
				.getDrawable()));

		// A realm of rules 101 reads its own pack of a module in place of the main file.
		expansionFile("units.101.1.obb", "units/mdpi/img_ip1.png", 20, 20);
		// With rulesId 101 the units module reads units.101.1.obb. Its 20 pixel mdpi image stays
		// at 20, and img_is1, which is only in the main file, falls back to the 64 pixel
		// placeholder.
		GameLauncher.server().setReply("1018", capitalWith("rulesId", "101"));
		attack = AttackViewTest.toAttack();
		assertEquals(20, unitWidth(attack, 1));
		assertEquals(64, unitWidth(attack, 2));
	}
}
