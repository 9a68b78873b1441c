package com.zaltelio.tms.sender.dns;

import com.google.gson.JsonArray;
import com.zaltelio.tms.sender.dns.model.DnsModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.xbill.DNS.Address;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;

/**
 * DNS Data 만들기 
 *
 */
public class DnsCheck {

	private static final Logger log = LoggerFactory.getLogger(DnsCheck.class);

	/**
	 * - DNS의 MX 레코드 조회 -> MX Record value 
	 * - 로컬의 기본 resolver 설정으로 dns를 탐 (dnspIp 는 사용하지 않음)
	 * @param domain
	 * @param sid
	 * @return DnsModel
	 * @throws IOException
	 */
	public DnsModel createMxRecord(String domain, String sid, String dnspIp) throws IOException{
		// Delegates to the default-resolver overload, so dnspIp is never read here.
		return createMxRecord(TmsDns.dnsModel(
				domain, sid), domain);
	}
	/*
	 * dnsInfos
	 * "ip" / "port" 키를 가진 map 의 list - 조회에 성공한 첫 dns 결과를 사용
	 * */
    public DnsModel createMxRecord(DnsModel dnsData, String domain, List<Map<String, String>> dnsInfos, StringBuffer errorMsg ) throws IOException {
        // Only the last successful resolver's result is kept, because the loop breaks after the
        // first SUCCESSFUL lookup.
        MXRecord mx = null;
        //MX 레코드가 복수형태 일수 있음 
        JsonArray mxList = new JsonArray();
        String mxRecordtoStr = null;
        try {
            for (Map<String, String> dnsIp : dnsInfos) {
                
                String ip = null;
                int port = 0;
                // SimpleResolver.setTimeout(int) takes seconds, so this is a five second limit per
                // server.
                int timeOut = 5;
                if(dnsIp.containsKey("ip")) {
                    ip = dnsIp.get("ip");
                }
                if(dnsIp.containsKey("port")) {
                    port = Integer.parseInt(dnsIp.get("port"));
                }
                
                // Rejects an entry only when both ip and port are missing; an ip with no port
                // still proceeds with port 0.
                if(StringUtils.isEmpty(ip) && port == 0) { 
                    throw new NullPointerException("Check application-mail.yml, DNS information is incorrectly registered.");
                }
                
                log.debug("dns Search data : ip {} port {}", ip, port);
                /*
                 * xbill.dns 에서 제공하는 기능 이용
                 */
                SimpleResolver resolver = new SimpleResolver(ip); 
                resolver.setTimeout(timeOut); 
                resolver.setPort(port);
                
                Lookup lookup = null;
                // 0x000F is the DNS record type code for MX, the same constant used in the other
                // lookup methods.
                lookup = new Lookup(domain, 0x000F);
                lookup.setResolver(resolver);
                Record[] records = lookup.run();
                // A failed lookup falls through to the next entry; if every entry fails, mx stays
                // null and mxList stays empty.
                if(lookup.getResult() == Lookup.SUCCESSFUL ) {
                    for(Record record: records) {
                        System.out.println((MXRecord)record);
                    }

                    if(records != null) {
                        // Starts with the first record, then keeps whichever record has the
                        // smallest preference number. For example, priorities 20, 10, 10 pick the
                        // first record with 10.
                        mx = (MXRecord) records[0];
                        
                        mxRecordtoStr = mx.getTarget().toString();
                        mxList.add(mxRecordtoStr);
                        boolean hasPriority = false;
                        //멀티 MX일경우 제일 낮은 우선순위 값을 사용
                        if (records.length > 1) {
                            int priority = mx.getPriority();
                            for (int i = 1; i < records.length; i++) {
                                MXRecord mxTemp = (MXRecord) records[i];
                                mxList.add(mxTemp.getTarget().toString());
                                int priorityTemp = mxTemp.getPriority();
                                if (priority != priorityTemp) {
                                    hasPriority = true;
                                }
                                if (priority > priorityTemp) {
                                    mx = mxTemp;
                                    mxRecordtoStr = mxTemp.getTarget().toString();
                                    priority = mxTemp.getPriority();
                                }
                            }
                        }

                        // mxList is kept only when every record has the same priority; mixed
                        // priorities leave an empty list and only mx is set.
                        if (hasPriority) {
                            mxList = new JsonArray();
                        }
                    }
                    break;
                } else {
                    log.info("this dns [ {}] ip is wrong ", dnsIp);
                }
            
            }
            
        } catch(Exception e) {
            // Any exception, including the NullPointerException above, ends the loop and is only
            // recorded in errorMsg. The model is still returned with whatever mx was set before
            // the failure.
            errorMsg.append(e.toString());
        }
        dnsData.setMx(mxRecordtoStr, mxList);
        return dnsData;
    }
	
	/**
	 * online server 
	 * @param domain
	 * @param sid
	 * @param dnsIp
	 * @param dnsPort
	 * @param timeOut
	 * @return
	 * @throws IOException
	 */
	public DnsModel createMxRecord(String domain, String sid, String dnsIp, int dnsPort, int timeOut) throws IOException{
		/*
		 * xbill.dns 에서 제공하는 기능 이용
		 */
		SimpleResolver resolver = new SimpleResolver(dnsIp);
	    
		// Port and timeout come from the caller; timeOut is passed to SimpleResolver in seconds.
		resolver.setPort(dnsPort);
		resolver.setTimeout(timeOut);
		return createMxRecord(domain, sid, resolver);
	}

	/**
	 * mx 를 가져와서 ip 조회 
	 * @param domain
	 * @return
	 */
	public DnsModel checkEnableIpAdress(DnsModel dnsData, String domain, StringBuffer errorMsg){
		// Falls back to the plain domain when no MX target was stored, so the address resolves the
		// domain itself.
		String mxDomain = dnsData.getMx();
		if(StringUtils.isEmpty(mxDomain)) {
			mxDomain = domain;
		}
		String ip = null;
		try {
			InetAddress inets = Address.getByName(mxDomain);
			ip = inets.getHostAddress();
		} catch (UnknownHostException e) {
			errorMsg.append(e.toString());
			dnsData.setErrorMsg(errorMsg.toString());
		} 
		// ip is set to null when resolution fails, which replaces any previous value.
		dnsData.setIp(ip);
		return dnsData;
	}
	
	/**
	 *  추후 조회에서 나왔던 addr 로 연결 관련 검증 
	 * @return
	 */
	public DnsModel checkEnableConnection(DnsModel dnsData, StringBuffer errorMsg) {
		Socket socket = null;
		InetSocketAddress addr = null;
		int errorCnt = dnsData.getErrorCnt();
		boolean isError = false;
		String addrStr = dnsData.getMx();
		
		if(StringUtils.isEmpty(addrStr)) {
			addrStr=dnsData.getIp();
		}
		/*
		 * errorCnt 가 3 미만일 때만 체크 
		 */
		log.info("RESEARCH_DNS] recheck dns connection START domain [{}]/ errorCnt : {}", addrStr, dnsData.getErrorCnt());
		// Once errorCnt reaches 3 no further probe is made and the stored count and message are
		// left unchanged.
		if(errorCnt < 3) {
			try {
				socket = new Socket();
				addr = new InetSocketAddress(addrStr, 25);
				// Connect timeout is 10 seconds, given in milliseconds.
				socket.connect(addr, 10*1000);
				errorCnt = 0;
			} catch (Exception e) {
				isError = true;
				errorMsg.append(e.toString());
				errorMsg.append(" [");
				errorMsg.append(addrStr);
				errorMsg.append("]");
				/*
				 * errorCnt는 지속적으로 쌓이는 형태 
				 */
				errorCnt++;
			} finally {
				// The socket is closed in every case so a failed or successful probe never leaks a
				// connection.
				try {
					if(socket != null && !socket.isClosed()) {
						socket.close();
					}
				} catch(Exception e){
					log.error("Socket close Error.");
				}
			}
			if(isError) {
				dnsData.setErrorMsg(errorMsg.toString());	
			}
			dnsData.setErrorCnt(errorCnt);
		}
		log.info("RESEARCH_DNS] recheck dns connection END domain [{}]/ errorCnt : {}", addrStr, dnsData.getErrorCnt());
		return dnsData;
	}
	
	
	/**
	 * 전달받은 resolver 로 MX 레코드 조회 
	 * @param domain DNS의 도메인 형태 (ex: www.xxx.com)
	 * @param sid serverId
	 * @param resolver 조회에 사용할 resolver
	 * @return
	 * @throws IOException
	 */
	public DnsModel createMxRecord(String domain, String sid, SimpleResolver resolver) throws IOException{
		
		// Unlike the default-resolver overload, this one needs SUCCESSFUL as well as non-null
		// records before reading them.
		Lookup lookup = null;
		lookup = new Lookup(domain, 0x000F);
		lookup.setResolver(resolver);
		
		Record[] records = null;
		String mxRecord = null;
		
		MXRecord mx = null;
		//MX 레코드가 복수형태 일수 있음 
		JsonArray mxList = new JsonArray();
		
		records = lookup.run();
		if(lookup.getResult() == Lookup.SUCCESSFUL && records != null) {
			mx = (MXRecord) records[0];
			mxRecord = mx.getTarget().toString();
			mxList.add(mxRecord);
			boolean hasPriority = false;
			//멀티 MX일경우 제일 낮은 우선순위 값을 사용
			if (records.length > 1) {
				int priority = mx.getPriority();
				for (int i = 1; i < records.length; i++) {
					MXRecord mxTemp = (MXRecord) records[i];
					mxList.add(mxTemp.getTarget().toString());
					int priorityTemp = mxTemp.getPriority();
					if (priority != priorityTemp) {
						hasPriority = true;
					}
					if (priority > priorityTemp) {
						mx = mxTemp;
						mxRecord = mxTemp.getTarget().toString();
						priority = mxTemp.getPriority();
					}
				}
			}
			
			if (hasPriority) {
				mxList = new JsonArray();
			}
		}
		// Builds a new model and fills the redis key, field and value, so the returned object is
		// ready to store.
		return TmsDns.dnsModel(domain, sid).setMx(mxRecord, mxList).build();
	}
	
	
	

	/**
	 * 기본 resolver 로 MX 레코드 조회 
	 * @param dnsData 결과를 담을 DnsModel
	 * @param domain DNS의 도메인 형태 (ex: www.xxx.com)
	 * @return
	 * @throws IOException 
	 * @throws TextParseException 
	 */
	public DnsModel createMxRecord(DnsModel dnsData, String domain) throws TextParseException, IOException{
		/*
		 * xbill.dns 에서 제공하는 기능 이용
		 */
		Lookup lookup = null;
		// Uses the library's default resolver configuration because no resolver is set.
		lookup = new Lookup(domain, 0x000F);
		Record[] records = null;
		String mxRecordtoStr = null;
		
		MXRecord mx = null;
		//MX 레코드가 복수형태 일수 있음 
		JsonArray mxList = new JsonArray();
		records = lookup.run();
		// Only records being null is checked here, and the result is not built, so the redis key,
		// field and value stay unset.
		if(records != null) {
			mx = (MXRecord) records[0];
			mxRecordtoStr = mx.getTarget().toString();
			mxList.add(mxRecordtoStr);
			boolean hasPriority = false;
			//멀티 MX일경우 제일 낮은 우선순위 값을 사용
			if (records.length > 1) {
				int priority = mx.getPriority();
				for (int i = 1; i < records.length; i++) {
					MXRecord mxTemp = (MXRecord) records[i];
					mxList.add(mxTemp.getTarget().toString());
					int priorityTemp = mxTemp.getPriority();
					if (priority != priorityTemp) {
						hasPriority = true;
					}
					if (priority > priorityTemp) {
						mx = mxTemp;
						mxRecordtoStr = mxTemp.getTarget().toString();
						priority = mxTemp.getPriority();
					}
				}
			}
			
			if (hasPriority) {
				mxList = new JsonArray();
			}
		}
		return dnsData.setMx(mxRecordtoStr, mxList);
	}
	
	/**
	 * ipadress 조회 
	 * @param domain
	 * @return
	 * @throws IOException 
	 */
	public String getIpAdress(String domain) throws IOException{
		InetAddress inets = null;
		// Throws UnknownHostException, an IOException, when the name cannot be resolved.
		inets = Address.getByName(domain);			
		return inets.getHostAddress();
	}
}
