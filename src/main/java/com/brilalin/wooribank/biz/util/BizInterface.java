/*
 * Callbacks to send a transaction by code and handle its response, not-found or error outcome.
 */
package com.brilalin.wooribank.biz.util;

public interface BizInterface {
	public Boolean msgTrSend(String _TrCd);
	
	public void msgTrRecv(String _TrCd, Object _Object);
	
	public void msgTrNotFound(String _TrCd, Object _Object);
	
	public void msgTrError(String _TrCd, Object _Object);
}
