/*
 * Loads the game's static data tables from thirteen classpath resources into public static arrays
 * that the rest of the game reads by index. loadAll opens each file in turn, reads a signed short
 * giving the record count and sizes the array to it. The matching record class then reads each
 * record straight from the stream, so every file must start with its count and hold exactly that
 * many records in that class's layout. The arrays stay null until loadAll runs, and calling it
 * again replaces them with freshly read ones.
 */
package dkii.game;

import app.data.records.ExtendedRecord;
import app.data.records.FlaggedRecord;
import app.data.records.HeaderRecord;
import app.data.records.KeyedRecord;
import app.data.records.LabeledRecord;
import app.data.records.LevelTable;
import app.data.records.PairRecord;
import app.data.records.PixelBlock;
import app.data.records.RangeRecord;
import app.data.records.RotationFilter;
import app.data.records.StatRecord;
import app.data.records.TextRecord;
import app.data.records.TimedRecord;

import java.io.DataInputStream;
import java.io.InputStream;

public class GameData {

	public static TextRecord[] tails;
	public static ExtendedRecord[] heroBases;
	public static LabeledRecord[] itemBases;
	public static RangeRecord[] itemValues;
	public static FlaggedRecord[] itemFixes;
	public static PairRecord[] itemDrops;
	public static RotationFilter[] itemSets;
	public static HeaderRecord[] skillBases;
	public static LevelTable[] skillValues;
	public static TimedRecord[] monsterValues;
	public static StatRecord[] monsterBases;
	public static PixelBlock[] battles;
	public static KeyedRecord[] stages;

	/**
	 * Files are read in a fixed order, and an exception from any step ends the load there. Tables
	 * read before the failure keep their new arrays, later ones keep whatever they held before,
	 * and the table being read is left with an array whose remaining entries are null.
	 */
	public static final void loadAll() throws Exception {

		// String.class serves only as a handle for getResourceAsStream. The leading slash makes
		// the path absolute from the classpath root, and a missing resource yields null, which
		// makes the readShort below fail.
		InputStream tailInput = "".getClass().getResourceAsStream(
				"/res/tail.dat");
		DataInputStream tailStream = new DataInputStream(tailInput);
		// readShort is signed, so a count of 0 gives an empty table, while a stored value above
		// 32767 reads negative and makes the array allocation throw NegativeArraySizeException.
		tails = new TextRecord[tailStream.readShort()];
		for (int i = 0; i < tails.length; i++) {
			// Each constructor consumes its own record's bytes, so the count and the record layout
			// must match the file; a file that runs short ends in EOFException.
			tails[i] = new TextRecord(tailStream);
		}
		// Only the underlying resource stream is closed; clearing the locals just drops the
		// references.
		tailStream = null;
		tailInput.close();
		tailInput = null;

		InputStream heroInput = "".getClass().getResourceAsStream(
				"/res/herobase.dat");
		DataInputStream heroStream = new DataInputStream(heroInput);
		heroBases = new ExtendedRecord[heroStream.readShort()];
		for (int i = 0; i < heroBases.length; i++) {
			heroBases[i] = new ExtendedRecord(heroStream);
		}
		heroStream = null;
		heroInput.close();
		heroInput = null;

		InputStream itemInput = "".getClass().getResourceAsStream(
				"/res/itembase.dat");
		DataInputStream itemStream = new DataInputStream(itemInput);
		itemBases = new LabeledRecord[itemStream.readShort()];
		for (int i = 0; i < itemBases.length; i++) {
			itemBases[i] = new LabeledRecord(itemStream);
		}
		itemStream = null;
		itemInput.close();
		itemInput = null;

		InputStream itemValueInput = "".getClass().getResourceAsStream(
				"/res/itemvalue.dat");
		DataInputStream itemValueStream = new DataInputStream(itemValueInput);
		itemValues = new RangeRecord[itemValueStream.readShort()];
		for (int i = 0; i < itemValues.length; i++) {
			itemValues[i] = new RangeRecord(itemValueStream);
		}
		itemValueStream = null;
		itemValueInput.close();
		itemValueInput = null;

		// Drop data is read before fix data here, the reverse of the field order above. The order
		// only matters for which tables are filled if a load fails.
		InputStream itemDropInput = "".getClass().getResourceAsStream(
				"/res/itemdrop.dat");
		DataInputStream itemDropStream = new DataInputStream(itemDropInput);
		itemDrops = new PairRecord[itemDropStream.readShort()];
		for (int i = 0; i < itemDrops.length; i++) {
			itemDrops[i] = new PairRecord(itemDropStream);
		}
		itemDropStream = null;
		itemDropInput.close();
		itemDropInput = null;

		InputStream itemFixInput = "".getClass().getResourceAsStream(
				"/res/itemfix.dat");
		DataInputStream itemFixStream = new DataInputStream(itemFixInput);
		itemFixes = new FlaggedRecord[itemFixStream.readShort()];
		for (int i = 0; i < itemFixes.length; i++) {
			itemFixes[i] = new FlaggedRecord(itemFixStream);
		}
		itemFixStream = null;
		itemFixInput.close();
		itemFixInput = null;

		InputStream itemSetInput = "".getClass().getResourceAsStream(
				"/res/itemset.dat");
		DataInputStream itemSetStream = new DataInputStream(itemSetInput);
		itemSets = new RotationFilter[itemSetStream.readShort()];
		for (int i = 0; i < itemSets.length; i++) {
			itemSets[i] = new RotationFilter(itemSetStream);
		}
		itemSetStream = null;
		itemSetInput.close();
		itemSetInput = null;

		InputStream skillInput = "".getClass().getResourceAsStream(
				"/res/skillbase.dat");
		DataInputStream skillStream = new DataInputStream(skillInput);
		skillBases = new HeaderRecord[skillStream.readShort()];
		for (int i = 0; i < skillBases.length; i++) {
			skillBases[i] = new HeaderRecord(skillStream);
		}
		skillStream = null;
		skillInput.close();
		skillInput = null;

		InputStream skillValueInput = "".getClass().getResourceAsStream(
				"/res/skillvalue.dat");
		DataInputStream skillValueStream = new DataInputStream(skillValueInput);
		skillValues = new LevelTable[skillValueStream.readShort()];
		for (int i = 0; i < skillValues.length; i++) {
			skillValues[i] = new LevelTable(skillValueStream);
		}
		skillValueStream = null;
		skillValueInput.close();
		skillValueInput = null;

		InputStream monsterInput = "".getClass().getResourceAsStream(
				"/res/monsterbase.dat");
		DataInputStream monsterStream = new DataInputStream(monsterInput);
		monsterBases = new StatRecord[monsterStream.readShort()];
		for (int i = 0; i < monsterBases.length; i++) {
			monsterBases[i] = new StatRecord(monsterStream);
		}
		monsterStream = null;
		monsterInput.close();
		monsterInput = null;

		InputStream monsterValueInput = "".getClass().getResourceAsStream(
				"/res/monstervalue.dat");
		DataInputStream monsterValueStream = new DataInputStream(
				monsterValueInput);
		monsterValues = new TimedRecord[monsterValueStream.readShort()];
		for (int i = 0; i < monsterValues.length; i++) {
			monsterValues[i] = new TimedRecord(monsterValueStream);
		}
		monsterValueStream = null;
		monsterValueInput.close();
		monsterValueInput = null;

		InputStream battleInput = "".getClass().getResourceAsStream(
				"/res/battle.dat");
		DataInputStream battleStream = new DataInputStream(battleInput);
		battles = new PixelBlock[battleStream.readShort()];
		for (int i = 0; i < battles.length; i++) {
			battles[i] = new PixelBlock(battleStream);
		}
		battleStream = null;
		battleInput.close();
		battleInput = null;

		InputStream stageInput = "".getClass().getResourceAsStream(
				"/res/stage.dat");
		DataInputStream stageStream = new DataInputStream(stageInput);
		// Stage data is the last table read; once it is filled, loadAll has populated all thirteen
		// tables.
		stages = new KeyedRecord[stageStream.readShort()];
		for (int i = 0; i < stages.length; i++) {
			stages[i] = new KeyedRecord(stageStream);
		}
		stageStream = null;
		stageInput.close();
		stageInput = null;

	}

}
