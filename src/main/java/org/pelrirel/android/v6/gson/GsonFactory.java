/*
 * Builds the app's single Gson instance on first use and keeps it for every later call. Each
 * registered parser is made once and shared by all parses. Tutorial data is read by a deserializer
 * that picks the step's data class from its stepName and reads it with a separate plain Gson.
 * Types with no parser here are read reflectively by their field names.
 */
package org.pelrirel.android.v6.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.festivals.FestivalsEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.BloodlineEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.CourtEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.EmperorEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.MarryEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.OffspringsEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.PendingEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.familytree.RelativesEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.generalsindefense.SelectGeneralInDefenseEntityParser;
import org.pelrirel.android.v6.gson.greatpeople.generalsindefense.SelectGovernorEntityParser;
import org.pelrirel.android.v6.gson.inventory.ImperialItemParser;
import org.pelrirel.android.v6.gson.login.LoginEntityParser;
import org.pelrirel.android.v6.gson.market.MarketSellEntityParser;
import org.pelrirel.android.v6.gson.market.MerchantEntityParser;
import org.pelrirel.android.v6.gson.militaryreport.MilitaryReportGeneralsEntityParser;
import org.pelrirel.android.v6.gson.quests.QuestsEntityParser;
import org.pelrirel.android.v6.gson.settings.SettingsEntityParser;
import org.pelrirel.android.v6.gson.tavern.TavernLoadBuyTicketsEntityParser;
import org.pelrirel.android.v6.gson.village.VillageWidgetParser;
import org.pelrirel.android.v6.mvc.entity.festivals.FestivalsEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.BloodlineEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.CourtEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.EmperorEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.MarryEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.OffspringsEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.PendingEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.RelativesEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.SelectGeneralInDefenseEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.SelectGovernorEntity;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.entity.market.MarketSellEntity;
import org.pelrirel.android.v6.mvc.entity.market.MerchantEntity;
import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportGeneralsEntity;
import org.pelrirel.android.v6.mvc.entity.quests.QuestsEntity;
import org.pelrirel.android.v6.mvc.entity.settings.SettingsEntity;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernLoadBuyTicketsEntity;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.entity.village.VillageWidget;
import org.pelrirel.android.v6.tutorial.action.TutorialActionFactory;

/**
 * The one Gson of the app. Entities with a parser are read by it; all others, and every request,
 * go by their field names.
 */
public class GsonFactory {

	/**
	 * Stays null until the first getGson call builds it; after that the same instance is returned
	 * every time.
	 */
	private static Gson gson;
	/**
	 * Holds none of the parsers registered below, so tutorial step data read through it maps JSON
	 * members straight onto the fields of the chosen class.
	 */
	private static final Gson PLAIN_GSON = new Gson();

	/**
	 * Synchronized, so two threads that call it first at the same time cannot both build a Gson,
	 * and both get the same instance.
	 */
	public static synchronized Gson getGson() {
		if (gson == null) {
			// registerTypeAdapter covers only the exact class given, not its subclasses. A parser
			// can therefore hand the same JSON to a subclass through the context, as
			// VillageWidgetParser does, and the subclass is read by its fields without coming back
			// to the parser.
			gson = new GsonBuilder()
					.registerTypeAdapter(LoginEntity.class, new LoginEntityParser())
					.registerTypeAdapter(FestivalsEntity.class, new FestivalsEntityParser())
					.registerTypeAdapter(QuestsEntity.class, new QuestsEntityParser())
					.registerTypeAdapter(SettingsEntity.class, new SettingsEntityParser())
					.registerTypeAdapter(MarketSellEntity.class, new MarketSellEntityParser())
					.registerTypeAdapter(MerchantEntity.class, new MerchantEntityParser())
					.registerTypeAdapter(TavernLoadBuyTicketsEntity.class,
							new TavernLoadBuyTicketsEntityParser())
					.registerTypeAdapter(MilitaryReportGeneralsEntity.class,
							new MilitaryReportGeneralsEntityParser())
					.registerTypeAdapter(ImperialItem.class, new ImperialItemParser())
					.registerTypeAdapter(BloodlineEntity.class, new BloodlineEntityParser())
					.registerTypeAdapter(CourtEntity.class, new CourtEntityParser())
					.registerTypeAdapter(EmperorEntity.class, new EmperorEntityParser())
					.registerTypeAdapter(MarryEntity.class, new MarryEntityParser())
					.registerTypeAdapter(OffspringsEntity.class, new OffspringsEntityParser())
					.registerTypeAdapter(PendingEntity.class, new PendingEntityParser())
					.registerTypeAdapter(RelativesEntity.class, new RelativesEntityParser())
					.registerTypeAdapter(SelectGeneralInDefenseEntity.class,
							new SelectGeneralInDefenseEntityParser())
					.registerTypeAdapter(SelectGovernorEntity.class,
							new SelectGovernorEntityParser())
					.registerTypeAdapter(VillageWidget.class, new VillageWidgetParser())
					.registerTypeAdapter(TutorialData.class, new JsonDeserializer<TutorialData>() {
						/**
						 * Each step's data is of the kind its action reads.
						 */
						@Override
						public TutorialData deserialize(JsonElement json, Type type,
								JsonDeserializationContext context) {
							// get returns null when the member is absent, and that null is passed
							// on as the step name.
							JsonElement stepName = json.getAsJsonObject().get("stepName");
							// TutorialActionFactory names the data class for the step, and the
							// whole JSON object is read as that class.
							return PLAIN_GSON.fromJson(json, TutorialActionFactory
									.getStepDataClass(stepName == null ? null : stepName.getAsString()));
						}
					})
					.create();
		}
		return gson;
	}
}
