/*
 * Reads the bundled curve.xml asset with an XML pull parser and fills two maps on the shared
 * instance: tech definitions keyed by their id attribute, and curve configurations keyed by their
 * id attribute. loadXml opens the asset, stores a new parser in the parser field, then calls
 * parseCurveXml. parseCurveXml walks the events once and depends on document order. A tech and its
 * oneline children fill techs first; later view and techmodel elements link those stored techs
 * into the current curve. The maps are never cleared, so a repeated load adds entries and replaces
 * ones with the same key.
 */
package unnamed;

import android.util.Xml;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.plat.android.HexinApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurveXmlParser
{
    public static final String TAG="CurveXMLParser";
    /**
     * Created by the first getInstance call and returned to every later caller.
     */
    public static CurveXmlParser instance;
	/**
	 * Element and attribute names are compared with equals, so matching is case-sensitive. Some
	 * values repeat ("id", "hide", "dataid") but each is only checked on its own element.
	 */
	public String curveTag = "curve";
	public String idAttr = "id";
	public String nameAttr = "name";
	public String frameIdAttr = "frameid";
	public String pageIdAttr = "pageid";
	public String curveTypeAttr = "curvetype";
	public String viewTag = "view";

	public String techModelTag = "techmodel";
	public String dataIdAttr = "dataid";	
	public String hideAttr = "hide";
	public String techTag = "tech";
	/**
	 * The tech element's "id" keys the techs map and sets the relative id. Its "techid" becomes
	 * the key under which a techmodel places the tech inside a view.
	 */
	public String techIdAttrKey = "id";
	public String techIdAttr = "techid";
	public String techNameAttr = "name";
	public String scaleCountAttr = "scalecount";	
	public String hiddenIndexAttr = "hiddenindex";
	public String techDataFromAttr = "tech_data_from";
	public String decAttr = "dec";
	public String divAttr = "div";
	public String scaleTypeAttr = "scaletype";

	public String onelineTag = "oneline";
	public String lineHideAttr = "hide";
	public String colorAttr = "color";
	public String lineDataIdAttr = "dataid";
	public String lineTypeAttr = "linetype";
	public String paramNameAttr = "paramname";
	public String paramDivAttr = "paramdiv";
	public String paramDecAttr = "paramdec";
	public String paramTypeAttr = "paramtype";
	public String classIdAttr = "classid";
	public String lineWidthAttr = "linewidth";
	public String calculateDataIdsAttr = "calculatedataids";
	public String drawDataIdsAttr = "drawdataids";
	public String techTypeAttr = "techtype";
	public String targetTextColorAttr = "targettextcolor";
	public String techParamAttr = "techparam";
	public String syncParamNameAttr = "syncparamname";
	public String maxMinEquAttr = "ismaxminequ";
	public String endNameAttr = "endname";
	public String suffixNameAttr = "suffixname";
	public String filterAttr = "filter";
	
	
	/**
	 * A fresh instance is made for each oneline element; after parsing it holds the last line's
	 * parser.
	 */
	public CurveLineParser lineParser = null;

	/**
	 * parseCurveXml reads from this field, so it must hold a parser with input set (as loadXml
	 * does) before that call.
	 */
	public XmlPullParser parser;

	/**
	 * Filled only for curve elements that carry an id attribute; getConfigs and parseCurveXml both
	 * return this same map object.
	 */
	public HashMap<Integer, CurveXmlConfig> configs = new HashMap<Integer, CurveXmlConfig>();

	/**
	 * A later tech with the same id replaces the earlier entry.
	 */
	public HashMap<Integer, CurveTech> techs = new HashMap<Integer, CurveTech>();

	public static CurveXmlParser getInstance()
	{
		if (instance == null)
		{
			instance = new CurveXmlParser();
		}
		
		return instance;
	}

	public HashMap<Integer, CurveXmlConfig> getConfigs()
	{
		return configs;
	}

	/**
	 * Parse failures are only printed. Whatever was read before the failure stays in configs and
	 * techs. The asset stream is closed once parsing ends.
	 */
	public void loadXml()
	{
		InputStream is = null;
		try
		{
			is = HexinApplication.getHxApplication().getAssets().open("curve.xml");
			parser = Xml.newPullParser();
			// A null encoding lets the pull parser detect the encoding from the stream.
			parser.setInput(is, null);
			parseCurveXml();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		finally
		{
			IoUtils.close(is);
		}

	}

	/**
	 * Keeps the most recent curve, view map, tech and looked-up techmodel in locals, so each child
	 * element attaches to the last matching parent read before it. The tag checks are separate
	 * ifs, so each START_TAG is tested against every name. Integer.parseInt failures are not
	 * caught here or in loadXml and leave the method.
	 */
	public HashMap<Integer, CurveXmlConfig> parseCurveXml()
	{

		CurveXmlConfig curveModel = null;
		HashMap<Integer, CurveTech> model = null;
		CurveTech tech = null;
		CurveTech umodel = null;

		int event = 0;
		try
		{
			event = parser.getEventType();
		}
		catch (XmlPullParserException e1)
		{
			e1.printStackTrace();
		}
		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch (event)
			{
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
			{
				String attrName = null;
				String attrValue = null;
				int count = parser.getAttributeCount();
				// Every tech attribute except name is parsed as a decimal int.
				if (parser.getName().equals(techTag))
				{
					tech = new CurveTech();
					for (int i = 0; i < count; i++)
					{
						attrName = parser.getAttributeName(i);
						attrValue = parser.getAttributeValue(i);
						if (attrName.equals(techIdAttrKey))
						{
							tech.setRelativeId(Integer.parseInt(attrValue));
							// The tech goes into techs as soon as its id attribute is read.
							// Attributes after it still reach the same object through the stored
							// reference.
							techs.put(Integer.parseInt(attrValue), tech);
						}
						else if (attrName.equals(techNameAttr))
					    {
							tech.setTechName(attrValue);
						}
						else if (attrName.equals(techIdAttr))
					    {
							tech.setTechid(Integer.parseInt(attrValue));
						}
					    else if (attrName.equals(techDataFromAttr))
						{
						    tech.setTechdatafrom(Integer.parseInt(attrValue));
						}
					    else if (attrName.equals(decAttr))
						{
						    tech.setDec(Integer.parseInt(attrValue));
						}
						else if (attrName.equals(divAttr))
						{
						    tech.setDiv(Integer.parseInt(attrValue));
						}
						else if (attrName.equals(scaleTypeAttr))
						{
						    tech.setScaletype(Integer.parseInt(attrValue));
						}
						else if (attrName.equals(scaleCountAttr))
						{
						    tech.setScalecount(Integer.parseInt(attrValue));
						}
						else if (attrName.equals(hiddenIndexAttr))
						{
						    tech.setHiddenindex(Integer.parseInt(attrValue));
						}									
					}
			    }
				// Attribute values here are comma-separated lists handed to a new CurveLineParser.
				// The finished line goes to the most recently read tech, so a oneline must appear
				// after its tech.
				if (parser.getName().equals(onelineTag))
				{
					TechLine techLine = new TechLine();
					lineParser = new CurveLineParser();
					for (int i = 0; i < count; i++)
					{
						attrName = parser.getAttributeName(i);
						attrValue = parser.getAttributeValue(i);
					    if (attrName.equals(lineHideAttr))
						{
							techLine.setHide(Boolean.parseBoolean(attrValue));
						}
						else if (attrName.equals(lineDataIdAttr))
						{
							lineParser.parseDataIds(attrValue, ",");
						}
						else if (attrName.equals(colorAttr))
						{
							lineParser.parseColors(attrValue, ",");
						}
						else if (attrName.equals(lineTypeAttr))
						{
							lineParser.parseLineType(attrValue, ",");
						}
						else if (attrName.equals(paramNameAttr))
						{
							lineParser.parseParamName(attrValue, ",");
						}
						else if (attrName.equals(paramTypeAttr))
						{
							lineParser.parseParamType(attrValue, ",");
						}
						else if (attrName.equals(paramDivAttr))
						{
							lineParser.parseParamDiv(attrValue, ",");
						}
						else if (attrName.equals(paramDecAttr))
						{
							lineParser.parseParamDec(attrValue, ",");
						}
						else if (attrName.equals(classIdAttr))
						{
							lineParser.parseClassId(attrValue, ",");
						}
						else if (attrName.equals(calculateDataIdsAttr))
						{
							lineParser.parseCalculateDataIds(attrValue, ",");
						}
						else if (attrName.equals(drawDataIdsAttr))
						{
							lineParser.parseDrawDataIds(attrValue, ",");
						}
						else if (attrName.equals(techTypeAttr))
						{
							lineParser.parseTechType(attrValue, ",");
						}
						else if (attrName.equals(targetTextColorAttr))
						{
							lineParser.parseTargetTextColor(attrValue, ",");
						}
						else if (attrName.equals(techParamAttr))
						{
							lineParser.parseTechParam(attrValue, ",");
						}
						else if (attrName.equals(syncParamNameAttr))
						{
							lineParser.parseSyncParamName(attrValue, ",");
						}
						else if (attrName.equals(maxMinEquAttr))
						{
							lineParser.parseMaxMinEqu(attrValue, ",");
						}
						else if (attrName.equals(endNameAttr))
						{
							lineParser.parseEndName(attrValue, ",");
						}
						else if (attrName.equals(suffixNameAttr))
						{
							lineParser.parseUnit(attrValue, ",");
						}
						else if (attrName.equals(lineWidthAttr))
						{
							lineParser.parseLineWidth(attrValue, ",");
						}
						else if (attrName.equals(filterAttr))
						{
							// filter is a single decimal int, not a list.
							lineParser.setFilterType(Integer.parseInt(attrValue));
						}						
					}
					// The description is taken only after all attributes of this element are
					// applied.
					techLine.setLineDesc(lineParser.getDesc());	
					tech.getLines().add(techLine);
				}
				if (parser.getName().equals(curveTag))
				{
					curveModel = new CurveXmlConfig();
					for (int i = 0; i < count; i++)
					{
						attrName = parser.getAttributeName(i);
						attrValue = parser.getAttributeValue(i);
						if (attrName.equals(idAttr))
						{
							curveModel.setId(Integer.parseInt(attrValue));
							// As with techs, the curve is stored when its id is read and later
							// attributes still update it.
							configs.put(Integer.parseInt(attrValue), curveModel);
						}
						else if (attrName.equals(nameAttr))
						{
							curveModel.setName(attrValue);
						}
						else if (attrName.equals(frameIdAttr))
						{
							curveModel.setFrameid(Integer.parseInt(attrValue));
						}
						else if (attrName.equals(pageIdAttr))
						{
							curveModel.setPageid(Integer.parseInt(attrValue));
						}
						else if (attrName.equals(curveTypeAttr))
						{
							// curvetype is read as hexadecimal, e.g. "1a" gives 26 and "10" gives
							// 16.
							curveModel.setCurvetype(Integer.parseInt(attrValue, 16));
						}
					}
				}
				if (parser.getName().equals(viewTag))
				{
					// The insertion-ordered map keeps techmodel entries in document order. It is
					// added to the most recent curve, and the techmodel elements that follow fill
					// it.
					model = new LinkedHashMap<Integer, CurveTech>();
					curveModel.addUnit(model);
				}
				// dataid looks up a tech by the id attribute of an earlier tech element and stores
				// it under its techid. For example, dataid="3" fetches techs.get(3). hide sets the
				// flag on that shared tech object, so it shows in every view holding that tech.
				// hide only reaches this techmodel's tech when it comes after dataid.
				if (parser.getName().equals(techModelTag))
				{
					for (int i = 0; i < count; i++)
					{
						attrName = parser.getAttributeName(i);
						attrValue = parser.getAttributeValue(i);
						if (attrName.equals(dataIdAttr))
						{
							umodel = techs.get(Integer.parseInt(attrValue));
							model.put(umodel.getTechid(), umodel);
						}
						else if (attrName.equals(hideAttr))
						{
							umodel.setHide(Boolean.parseBoolean(attrValue));
						}
					}
				}
				break;
			}

			case XmlPullParser.END_TAG:

				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			}
			try
			{
				// Advancing to END_DOCUMENT ends the loop.
				event = parser.next();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		// Returns the same map held in configs, not a copy.
		return configs;
	}
}
