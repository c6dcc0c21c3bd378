/*
 * Wraps a list of CaiDanModel entries under the property ids.
 */
package com.selneza.diancaiba.bean;

import java.util.List;

public class CaiDanModelResult {
	

	private List<CaiDanModel>ids;
	public List<CaiDanModel> getIds() {
		return ids;
	}

	public void setIds(List<CaiDanModel> ids) {
		this.ids = ids;
	}

}
