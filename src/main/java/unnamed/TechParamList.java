package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一个单元要画的指标及其参数，展开为各条曲线
 */
public class TechParamList {

	private final int type;

	private final List<TechDefinition> techs = new ArrayList<TechDefinition>();

	private final List<HashMap> params = new ArrayList<HashMap>();

	private final List<CurveSeries> series = new ArrayList<CurveSeries>();

	public TechParamList(int type) {
		this.type = type;
	}

	/**
	 * @param techList 逗号分隔的指标号
	 * @param props 指标参数(指标设置中的名称到值)，可为 null
	 */
	public void setParams(String techList, HashMap props) {
		techs.clear();
		params.clear();
		series.clear();
		if (techList == null) {
			return;
		}
		for (String id : techList.split(",")) {
			TechDefinition def;
			try {
				def = TechDefinition.get(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
				continue;
			}
			if (def == null) {
				continue;
			}
			techs.add(def);
			params.add(props);
			series.addAll(def.createSeries());
		}
	}

	int getTechCount() {
		return techs.size();
	}

	TechDefinition getTech(int index) {
		return techs.get(index);
	}

	HashMap getTechParams(int index) {
		return params.get(index);
	}

	/** 曲线条数 */
	public int getSeriesCount() {
		return series.size();
	}

	public CurveSeries getSeries(int index) {
		return series.get(index);
	}
}
