package com.zaltelio.tms.service.template;

import com.zaltelio.tms.model.template.Template;
import com.zaltelio.tms.model.template.TemplateForm;
import com.zaltelio.tms.model.template.TemplateTreeNode;
import com.zaltelio.tms.model.vo.TmsUserSession;

/**
 * Template Manager Service
 *
 */
public interface TemplateService {
	
	/**
     * Template tree
     * 
     * @param searchType - Search Type
     * @param searchWord - Found words
     * @param callType - Call Type
     * @return - Menu List
     */
	public TemplateTreeNode[] getTemplateTreeList(TmsUserSession tmsUserSession, String searchType, String searchWord, String callType);

	
	
	/**
	 * Detail
	 * 
	 * @param dispCatId - 카테고리 아이디
	 * @return - Template Detail
	 */
	public Template getItem(TmsUserSession tmsUserSession, int dispCatId);
	
	
	/**
	 * insert
	 * 
	 * @param templateForm - template parameter
	 * @return - Result
	 */
	public int makeItem(TmsUserSession tmsUserSession, TemplateForm templateForm);

	
	/**
	 * update
	 * 
	 * @param templateForm - template parameter
	 * @return - Result
	 */
	public int updateItem(TmsUserSession tmsUserSession, TemplateForm templateForm);
	
	
	/**
	 * Delete
	 * 
	 * @param dispCatId - Menu Id
	 * @return - Result
	 */
	public int deleteItem(TmsUserSession tmsUserSession, int dispCatId);
	
	
	/**
	 * selected delete
	 * @param dispCatIds - 카테고리 아이디 array
	 * @return - Result
	 */
	public int deleteItems(TmsUserSession tmsUserSession, int[] dispCatIds);
}
