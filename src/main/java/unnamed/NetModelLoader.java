/*
 * Loads technical-indicator groups from JSON text kept in a file named netmodel.xml, and saves new
 * copies of that text. loadTechGroups reads the whole stream from openNetModelStream and passes
 * the text to parseTechGroups. openNetModelStream tries the storage file, then the FileUtils file,
 * then the bundled asset. parseTechGroups builds one TechGroup per techGroups entry, with units
 * built from its DRAWLINE entries and their params. As side effects it writes a default tech id
 * and per-index descriptions into the application object. saveNetModel writes to the storage cache
 * first and falls back to the FileUtils file.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.android.component.curve.data.CurveDataUnitModel;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetModelLoader
{
	/**
	 * Replaced by a new instance for each params entry; after parsing it refers to the last one.
	 */
	public static CurveLineParser lineParser;
	/**
	 * Keys are matched exactly as they appear in the JSON, including their mixed case, e.g. "ID",
	 * "InvalidID", "DRAWLINE".
	 */
	public final static String EXOPTION_KEY = "exOPTION";
	public final static String TECH_GROUPS_KEY = "techGroups";
	public final static String TECH_KEY = "tech";
	public final static String TECH_DES_KEY = "techdes";
	public final static String GROUP_KEY = "group";
	public final static String SID_KEY = "sid";
	public final static String VALID_ID_KEY = "validId";
	public final static String INVALID_ID_KEY = "InvalidID";
	public final static String DRAW_LINE_KEY = "DRAWLINE";
	public final static String VERSION_KEY = "ver";
	public final static String POSITION_KEY = "position";
	public final static String URL_KEY = "url";
	public final static String DATA_FROM_KEY = "datafrom";
	public final static String ID_KEY = "ID";
	public final static String MENU_NAME_KEY = "menu_name";
	public final static String INDEX_NAME_KEY = "index_name";
	public final static String PARAMS_KEY = "params";
	public final static String PARAM_DIV_KEY = "paramdiv";
	public final static String PARAM_TYPE_KEY = "paramtype";
	public final static String CLASS_ID_KEY = "classid";
	public final static String COLOR_KEY = "color";
	public final static String LINE_WIDTH_KEY = "linewidth";
	public final static String DEC_KEY = "dec";
	public final static String DATA_ID_KEY = "dataid";
	public final static String LINE_DESC_KEY = "lineDesc";
	public final static String LEVEL_KEY = "level";
	public final static String TYPE_KEY = "type";

	/**
	 * readLine drops line terminators, so lines are joined with no separator before JSON parsing.
	 * Any exception, including a null stream reaching InputStreamReader, gives null. Closing the
	 * reader also closes the underlying stream.
	 */
	public static List<TechGroup> loadTechGroups()
	{
		BufferedReader reader = null;
		try
		{
			InputStream is = openNetModelStream();
			StringBuilder sb = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(is));
			String lineStr = null;
			while ((lineStr = reader.readLine()) != null)
			{
				sb.append(lineStr);
			}
			return parseTechGroups(sb.toString());
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Each source is tried only when the previous one gave null. An IOException is printed and
	 * whatever is in is, possibly null, is returned.
	 */
	public static InputStream openNetModelStream() {
		InputStream is = null;
		try {
			is = StorageUtil.openNetFile("netmodel.xml");
			if(is == null) {
				is = FileUtils.openInputStream("netmodel.xml");
			}
			if (is == null) {
				is = HexinApplication.getHxApplication().getAssets().open("netmodel.xml");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	public static boolean saveNetModelToCache(String xml) {
		// getBytes uses the platform default charset.
		byte[] bytes = xml.getBytes();

		// Returns false without writing when there is no UI manager or no output stream. Closing
		// dos also closes os.
		if(MiddlewareProxy.getUiManager()==null)
		{
			return false;
		}
		OutputStream os = StorageUtil.createNetFile("netmodel.xml");
		if(os == null) {
			return false;
		}

		DataOutputStream dos = null;
		dos = new DataOutputStream(os);
		try {
			dos.write(bytes);
			dos.flush();

		} catch (IOException e) {
			return false;
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Any JSONException, NumberFormatException or ClassCastException makes the whole result null,
	 * not a partial list. A group missing tech or DRAWLINE therefore discards every group.
	 */
	public static List<TechGroup> parseTechGroups(String data)
	{
		List<TechGroup> techGroups = new ArrayList<TechGroup>();

		try
		{
			JSONObject jsonObject = new JSONObject(data);

			JSONArray groupJsonArray = jsonObject.getJSONArray(TECH_GROUPS_KEY);
			for (int i = 0; i < groupJsonArray.length(); ++i)
			{
				TechGroup techGroup = new TechGroup();
				
				JSONObject groupJsonObject = groupJsonArray.getJSONObject(i);
				if (!groupJsonObject.isNull(GROUP_KEY))
				{
					// group is read as a string and parsed as decimal, e.g. "5" gives 5.
					techGroup.setGroup(Integer.parseInt(groupJsonObject.getString(GROUP_KEY)));
				}
				
				if (!groupJsonObject.isNull(SID_KEY))
				{
					// sid, validId and InvalidID are comma-separated lists parsed by TechGroup.
					techGroup.parseSids(groupJsonObject.getString(SID_KEY), ",");
				}
				
				if (!groupJsonObject.isNull(VALID_ID_KEY))
				{
					techGroup.parseValidIds(groupJsonObject.getString(VALID_ID_KEY), ",");
				}

				if (!groupJsonObject.isNull(INVALID_ID_KEY))
				{
					techGroup.parseInvalidIds(groupJsonObject.getString(INVALID_ID_KEY), ",");
				}
				
				JSONObject techJsonObject = groupJsonObject.getJSONObject(TECH_KEY);
				
				// Units are keyed by the DRAWLINE ID, so a duplicate ID keeps the last entry.
				Hashtable<Integer, CurveDataUnitModel> units = new Hashtable<Integer, CurveDataUnitModel>();
				
				JSONArray drawLinesJsonArray = techJsonObject.getJSONArray(DRAW_LINE_KEY);
				for (int j = 0; j < drawLinesJsonArray.length(); ++j)
				{
					List<TechLine> techLines = new ArrayList<TechLine>();
					
					JSONObject drawLineJsonObject = drawLinesJsonArray.getJSONObject(j);

					// The cast requires datafrom, ver and ID to be JSON strings. A numeric value
					// throws ClassCastException, which returns null like a JSONException.
					String dataFromStr = (String) drawLineJsonObject.get(DATA_FROM_KEY);
					int dataFrom = Integer.valueOf(dataFromStr).intValue();

					String version = (String) drawLineJsonObject.get(VERSION_KEY);

					String url = drawLineJsonObject.getString(URL_KEY);

					String idStr = (String) drawLineJsonObject.get(ID_KEY);
					String menuName = drawLineJsonObject.getString(MENU_NAME_KEY);
					String tmpDes = null;
					
					if (!drawLineJsonObject.isNull(TECH_DES_KEY))
						tmpDes = drawLineJsonObject.getString(TECH_DES_KEY);

					// position defaults to 1 when absent.
					int position = 1;
					if (!drawLineJsonObject.isNull(POSITION_KEY))
					{
						position = Integer.valueOf(drawLineJsonObject.getString(POSITION_KEY)).intValue();
					}

					String indexName = drawLineJsonObject.getString(INDEX_NAME_KEY);

					int id = Integer.parseInt(idStr);

					JSONArray paramsJsonArray = drawLineJsonObject.getJSONArray(PARAMS_KEY);
					// Each params entry becomes one TechLine with its own parser.
					for (int k = 0; k < paramsJsonArray.length(); ++k)
					{
						TechLine techLine = new TechLine();
						lineParser = new CurveLineParser();

						JSONObject paramJsonObject = paramsJsonArray.getJSONObject(k);

						if (!paramJsonObject.isNull(COLOR_KEY))
						{
							String attrValue = paramJsonObject.getString(COLOR_KEY);
							lineParser.parseColors(attrValue, ",");
						}

						if (!paramJsonObject.isNull(DATA_ID_KEY))
						{
							String attrValue = paramJsonObject.getString(DATA_ID_KEY);
							lineParser.parseDrawDataIds(attrValue, ",");
							// dataid feeds both the draw and calculate data-id lists.
							lineParser.parseCalculateDataIds(attrValue, ",");
						}

						if (!paramJsonObject.isNull(LINE_WIDTH_KEY))
						{
							String attrValue = paramJsonObject.getString(LINE_WIDTH_KEY);
							// Unlike dataid and color, these values are passed with an empty
							// separator.
							lineParser.parseLineWidth(attrValue, "");
						}

						if (!paramJsonObject.isNull(DEC_KEY))
						{
							String attrValue = paramJsonObject.getString(DEC_KEY);
							lineParser.parseParamDec(attrValue, "");
						}

						if (!paramJsonObject.isNull(LINE_DESC_KEY))
						{
							String attrValue = paramJsonObject.getString(LINE_DESC_KEY);
							lineParser.parseParamName(attrValue, "");
						}

						if (!paramJsonObject.isNull(LEVEL_KEY))
						{
							String attrValue = paramJsonObject.getString(LEVEL_KEY);
							lineParser.parseLevel(attrValue, "");
						}

						if (!paramJsonObject.isNull(CLASS_ID_KEY))
						{
							String attrValue = paramJsonObject.getString(CLASS_ID_KEY);
							lineParser.parseClassId(attrValue, "");
						}

						if (!paramJsonObject.isNull(PARAM_DIV_KEY))
						{
							String attrValue = paramJsonObject.getString(PARAM_DIV_KEY);
							lineParser.parseParamDiv(attrValue, "");
						}

						if (!paramJsonObject.isNull(PARAM_TYPE_KEY))
						{
							String attrValue = paramJsonObject.getString(PARAM_TYPE_KEY);
							lineParser.parseParamType(attrValue, "");
						}
						
						if (!paramJsonObject.isNull(TYPE_KEY))
						{	
							String attrValue = paramJsonObject.getString(TYPE_KEY);
							// type also sets the line type for three named values. exOPTION,
							// handled below, calls parseLineType after it when both are present.
							lineParser.parseDrawActionType(attrValue, "");
							if ("DOTLINE".equalsIgnoreCase(attrValue)) {// 散点
								lineParser.parseLineType("100", "");
							} else if ("DRAWTEXT".equalsIgnoreCase(attrValue)) {// 文本标记
								lineParser.parseLineType("113", "");
							} else if("KLINE".equalsIgnoreCase(attrValue)){
								lineParser.parseLineType("105", "");
							}

						}
						if (!paramJsonObject.isNull(EXOPTION_KEY))
						{	
							String attrValue = paramJsonObject.getString(EXOPTION_KEY);
							lineParser.parseLineType(attrValue, "");

						}

						techLine.setLineDesc(lineParser.getDesc());
						techLines.add(techLine);
					}
					
				

					CurveDataUnitModel cdm = new CurveDataUnitModel(id, techLines, false);
					cdm.setDataFrom(dataFrom);
					cdm.setUrl(url);
					cdm.setTechname(menuName);

					// A position of 0 makes this ID the application's tech id; if several entries
					// have 0, the last one read is kept.
					if (0 == position)
					{
						HexinApplication.getHxApplication().setTechId(id);
					}
					
					// Called for every entry, passing null when techdes is absent.
					HexinApplication.getHxApplication().setTechDesTable(indexName, tmpDes);

					cdm.setIndexName(indexName);
					cdm.setVersion(version);
					units.put(id, cdm);
				}
				
				techGroup.setUnits(units);
				
				techGroups.add(techGroup);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (NumberFormatException | ClassCastException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return techGroups;
	}
	
	/**
	 * The FileUtils file is written only when the cache write returns false.
	 */
	public static void saveNetModel(String xml) {
		boolean result = saveNetModelToCache(xml);
		if(!result) {
			writeNetModelFile(xml);
		}
	}

	/**
	 * Follows the same steps and return rules as saveNetModelToCache but writes through FileUtils.
	 */
	public static boolean writeNetModelFile(String xml) {
		byte[] bytes = xml.getBytes();
		
		if(MiddlewareProxy.getUiManager()==null)
		{
			return false;
		}
		OutputStream os = FileUtils.openOutputStream("netmodel.xml");
		if(os == null) {
			return false;
		}

		DataOutputStream dos = null;
		dos = new DataOutputStream(os);
		try {
			dos.write(bytes);
			dos.flush();

		} catch (IOException e) {
			return false;
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}
		return true;
	}
}
