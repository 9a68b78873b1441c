/*
 * Turns each row read by the batch step into a target record for the writer, possibly fanning one
 * row out into several related targets. beforeStep must run before any item: it stores the
 * StepExecution, zeroes the counters in its execution context and fetches the starting TARGET_SEQ
 * for the schedule. Each item then rebuilds the job settings from job parameters, expands the
 * row's ETC JSON into columns, asks the inefficient targeter for related targets, and numbers,
 * decrypts, filters and stamps each one. The counters and the running UNIQUE_SEQ live in the
 * execution context, so they carry from one item to the next within a step.
 */
package com.zaltelio.tms.controller.batch.processor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.controller.filtertarget.executor.FilterChainExecutor;
import com.zaltelio.tms.controller.module.result.ResultDBHandler;
import com.zaltelio.tms.controller.targeter.TmsInefficientTargeter;
import com.zaltelio.tms.controller.util.Cryptor;
import com.zaltelio.tms.controller.util.JobParameterUtil;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import oracle.sql.CLOB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Step scope gives each step execution its own instance, so stepExecution and the counters it
 * reaches belong to that step only.
 */
@Component
@StepScope
public class TargetProcessor implements ItemProcessor<HashMap<String,Object>, HashMap<String,String>> {

	private static final Logger log = LoggerFactory.getLogger(TargetProcessor.class);


	@Autowired
	Cryptor cryptor;

	@Autowired
	FilterChainExecutor filter;

	@Autowired
	TmsInefficientTargeter	inefficientTargeter;

	@Autowired
	StringUtil stringUtil;

	@Autowired
	JobParameterUtil jobParameterUtil;

	@Autowired
	@Qualifier("ResultDBHandler")
	ResultDBHandler
	resultSender;


	/**
	 * Filled once by onPost after injection and passed to cryptor.decryptMap for every target.
	 */
	String encryptKey = null;

	@Autowired
	TmsCommonConfig tmsCommonConfig;

	protected StepExecution stepExecution;



	@PostConstruct
	public void onPost(){
		encryptKey = tmsCommonConfig.getZaltelioKey();
	}

	@BeforeStep
	public void beforeStep(StepExecution stepExecution){
		this.stepExecution = stepExecution;
		// INIT_TARGET counts every item received and FAILED_TARGET counts dropped items or
		// targets; both start at zero for each step.
		stepExecution.getExecutionContext().putLong("INIT_TARGET", 0);
		stepExecution.getExecutionContext().putLong("COUNT_TARGET", 0);
		stepExecution.getExecutionContext().putLong("FAILED_TARGET", 0);
		stepExecution.getExecutionContext().putLong(Column.UNIQUE_SEQ, 0);
		stepExecution.getExecutionContext().put("UserCancleException", "N");

		// The starting TARGET_SEQ is fetched for the schedule named by the SCHD_ID job parameter
		// and prefixes every generated UNIQUE_SEQ in this step.
		stepExecution.getExecutionContext().putLong(Column.TARGET_SEQ, resultSender.getPinfoNextTargetSeq(stepExecution.getJobExecution().getJobParameters().getString(Column.SCHD_ID)));
	}


	@Override
	public HashMap<String, String> process(HashMap<String, Object> items) {

		return doProcessing(items);
	}


	private HashMap<String, String> doProcessing(HashMap<String, Object> items) {

		// Relies on beforeStep having stored stepExecution; the map is rebuilt for every item and
		// cleared in the finally block.
		HashMap<String,Object> mapPINFO = jobParameterUtil.getMapFromJobParam(stepExecution.getJobExecution().getJobParameters());
		mapPINFO.put(Column.TARGET_SEQ, stepExecution.getExecutionContext().getLong(Column.TARGET_SEQ));

		// Counted before any check, so rows that later fail or return null still add to
		// INIT_TARGET.
		stepExecution.getExecutionContext().putLong("INIT_TARGET", stepExecution.getExecutionContext().getLong("INIT_TARGET", (long) 0)+1);
		long uniqueSeq = stepExecution.getExecutionContext().getLong(Column.UNIQUE_SEQ, (long) 0);

		try { //Target fail Process

			// Returning null makes Spring Batch filter the item out, so nothing reaches the writer
			// for it.
			if(items == null) {
				log.error("Target:'s targeting fail. target is null");
				stepExecution.getExecutionContext().putLong("FAILED_TARGET", stepExecution.getExecutionContext().getLong("FAILED_TARGET")+1);
				return null;
			}


			try {
				// mapTLIST holds only string values, which is why a CLOB ETC is read from the
				// original items map below.
				HashMap<String,String> mapTLIST = stringUtil.convertStringMap(items); //TLIST table object

				//To inspect ETC object.
				String plainEtc = null;
				try {
					JSONObject jsonEtc = null;
					// Each pass removes ETC on both the success and the failure path, so the loop
					// ends once ETC is no longer in the map.
					while(stringUtil.hasKey(mapTLIST, Column.ETC)) {
						try {
							String etcColumn = null;

							BufferedReader bufferRead = null;
							StringBuffer str = null;
							if(items.get(Column.ETC) instanceof CLOB){

								try {
									str = new StringBuffer();
									CLOB clob = (CLOB)items.get(Column.ETC);
									bufferRead = new BufferedReader(clob.getCharacterStream());
									String strng;
									// readLine drops line terminators, so a multi-line CLOB is
									// joined into one line before JSON parsing.
									while ((strng=bufferRead.readLine())!=null)
										str.append(strng);
									etcColumn = str.toString();
								}
								catch(Exception e) {

								}
								finally {
									if(bufferRead != null) {
										bufferRead.close();
										bufferRead = null;
									}
									str = null;
								}

							}else{
								etcColumn = mapTLIST.get(Column.ETC);
							}

							org.json.simple.JSONObject resultJSON = new org.json.simple.JSONObject();
							JSONParser parser = new JSONParser();
							// A non-object value, such as a JSON array, makes the cast fail and
							// sends control to the catch that keeps the raw text.
							Object obj = parser.parse(etcColumn);
							resultJSON = (org.json.simple.JSONObject) obj;

							mapTLIST.remove(Column.ETC);
							// The four member columns are matched case-insensitively and skipped
							// only when the row already holds a non-null value; any other ETC key
							// is skipped whenever hasKey reports it in the row.
							for(Object o :  resultJSON.entrySet() ) {
								Map.Entry e = (Map.Entry) o;
								String key = (String) e.getKey();

								//별도의 처리로직은 우선적임으로 기존에 이미 있는 값을 넣지 않도록 변경
								if(
										 (
											( key.equalsIgnoreCase(Column.TMS_M_ID) && ( mapTLIST.get(Column.TMS_M_ID) != null && mapTLIST.containsKey(Column.TMS_M_ID) ) ) ||
											(key.equalsIgnoreCase(Column.TMS_M_EMAIL) && ( mapTLIST.get(Column.TMS_M_EMAIL) != null && mapTLIST.containsKey(Column.TMS_M_EMAIL) )) ||
											(key.equalsIgnoreCase(Column.TMS_M_PHONE) && ( mapTLIST.get(Column.TMS_M_PHONE) != null && mapTLIST.containsKey(Column.TMS_M_PHONE) )) ||
											(key.equalsIgnoreCase(Column.TMS_M_TOKEN) && ( mapTLIST.get(Column.TMS_M_TOKEN) != null && mapTLIST.containsKey(Column.TMS_M_TOKEN) ))
										)
										||
										( stringUtil.hasKey(mapTLIST, key) )
										)
									continue;

								// A JSON null becomes the four-letter string "null"; other values
								// are stored as their trimmed string form.
								if(resultJSON.containsKey(key) && resultJSON.get(key) != null) {
									mapTLIST.put(key, String.valueOf(resultJSON.get(key)).trim());
								} else {
									mapTLIST.put(key, "null");
								}
							}
						} catch (Exception e) {
							// The unparsed ETC text is kept in plainEtc and put back in the
							// finally block when it is not blank.
							log.error("Exception. ETC column is not JSONObject. error : {}, ETC :{}", e.getMessage(), mapTLIST.get(Column.ETC));
							plainEtc = mapTLIST.get(Column.ETC);
							mapTLIST.remove(Column.ETC);
						}
					}
				} catch (Exception e) {
					log.error("Exception {}", e);
				} finally {
					if(plainEtc != null && !plainEtc.trim().isEmpty()) mapTLIST.put(Column.ETC, plainEtc);
				}


				//ETC객체 안의 연관타겟에 대한 처리 부분
				//FilterChain 전에 가변타겟에 대한 처리 초안
				List<HashMap<String,String>> listMultiTarget = new ArrayList<HashMap<String,String>>();
				// The targeter sees the row after ETC expansion; when it returns an empty list the
				// row itself is processed as the only target.
				listMultiTarget =  inefficientTargeter.doTargeting(mapPINFO, mapTLIST);

				//없으면 기본적으로 전파 targeting 파라메터가 없이 들어올경우를 위함.
				if(listMultiTarget == null || listMultiTarget.size() == 0) listMultiTarget.add(mapTLIST);
				// Collects every successful target after the first; they ride along inside the
				// first target's map instead of being returned separately.
				JSONArray arrJson = new JSONArray();

				//연관타겟이 없으면 기본적으로 타겟 1건이 완성 되어 있기 때문에 for문이 1번만 돌게 된다.
				for (int i = 0; i < listMultiTarget.size(); i++) {
					HashMap<String,String> target = listMultiTarget.get(i);
					// Tracks whether this target used a fresh number, so a target dropped for
					// lacking a domain can hand it back.
					boolean seqIssued = false;

					//uniq값이 있는대상들은 전파시 가변타겟을 해주어야 하기 때문에
					//본래의 uniq값을 사용하지 않도록 한다.
					if(stringUtil.hasKey(target, Column.TARGET_TEMP_ID) && !target.get(Column.TARGET_TEMP_ID).trim().isEmpty()
							&& !stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O8.name())
							)
					{
						target.put(Column.UNIQUE_SEQ, target.get(Column.TARGET_TEMP_ID));
					}else {
						// Example: with TARGET_SEQ 7 and a counter at 0, the first fresh target
						// gets UNIQUE_SEQ "71" and the next "72", since the parts are joined as
						// strings.
						uniqueSeq++;
						seqIssued = true;
						target.put(Column.UNIQUE_SEQ, mapPINFO.get(Column.TARGET_SEQ) + "" + uniqueSeq + "");
					}

					target.put(Column.TRIGGER_METHOD, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)));
					// Decryption comes before the filter chain so filters work on plain values;
					// both calls may return a different map, hence the reassignment.
					target = cryptor.decryptMap(target, encryptKey); //Decrypt Target. ( Email / Phone..등. )

					target = filter.doFilterChain(mapPINFO, target);



					// Job-level values are copied in after filtering, so they replace whatever the
					// filter chain or ETC may have set for these keys.
					target.put(Column.WORKDAY, String.valueOf(mapPINFO.get(Column.WORKDAY)));

					//Assign basic targeting value
					target.put(Column.SEND_ID, String.valueOf(mapPINFO.get(Column.SEND_ID)));
					target.put(Column.SCHD_ID, String.valueOf(mapPINFO.get(Column.SCHD_ID)));

					target.put(Column.TARGET_ID, String.valueOf(mapPINFO.get(Column.TARGET_ID)));
					target.put(Column.CHANNEL_TYPE, String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE)));
					target.put(Column.TARGET_SEQ, String.valueOf(mapPINFO.get(Column.TARGET_SEQ)));
					target.put(Column.TARGET_SEQ, String.valueOf(mapPINFO.get(Column.TARGET_SEQ)));
					target.put(Column.REG_ID, String.valueOf(mapPINFO.get(Column.REG_ID)));

					if( stringUtil.hasKey( target, Column.LOG_DETAIL ) ) {
						// Only the first piece that isSplitListByte returns for a 400 limit is
						// kept.
						ArrayList<String> arrStr = StringUtil.isSplitListByte( String.valueOf( target.get( Column.LOG_DETAIL )), 400);
				        target.put( Column.LOG_DETAIL, arrStr.get( 0 ));
					}

					if( stringUtil.hasKey( target, Column.TMS_M_NAME )) {
						ArrayList<String> arrStr = StringUtil.isSplitListByte( String.valueOf( target.get( Column.TMS_M_NAME )), 100);
						// The name is copied to CT_MEMBER_NAME using the first piece for a 100
						// limit; the original column keeps its full value.
						target.put("CT_MEMBER_NAME" , arrStr.get( 0 ));
					}

					// Targets without a device get "0" so the writer always finds a value.
					if( !stringUtil.hasKey( target, Column.DEVICE_ID )) target.put(Column.DEVICE_ID , "0");

					//Compatible with existing RTM columns
					target.put("CT_MEMBER_ID_SEQ", String.valueOf(target.get(Column.UNIQUE_SEQ)));
					// String.valueOf turns a missing member id into the text "null" rather than
					// leaving the key absent.
					target.put("CT_MEMBER_ID", String.valueOf(target.get(Column.TMS_M_ID)));
					if( stringUtil.hasKey( target, Column.STATUS )) target.put("CT_CODE_DETAIL", String.valueOf(target.get(Column.STATUS)));
					// Stamped per target at processing time, formatted to the second.
					target.put("CT_EVENT_TIME", DateUtil.getFullDate("yyyyMMddHHmmss"));
					target.put("CT_EVENT_TYPE", "T");

					// A target without a domain counts as failed and gives back the sequence
					// number it took, if any; the first such target also empties mapTLIST, so the
					// item may return null.
					if(!stringUtil.hasKey(target, Column.DOMAIN)){
						stepExecution.getExecutionContext().putLong("FAILED_TARGET", stepExecution.getExecutionContext().getLong("FAILED_TARGET")+1);
						mapTLIST = new HashMap<>();
						if( seqIssued && uniqueSeq > 0 ) 	uniqueSeq--;
					}else if(i == 0){
						mapTLIST = new HashMap<>();
						// The first target that has a domain becomes the returned record; later
						// successful targets go into arrJson.
						mapTLIST = target; //1회차에서만 mapTLIST 를 넣어놓고.
					}else{
						arrJson.put(target);
					}
				}

				if( arrJson.length() > 0 ){
					// Related targets are serialized as one JSON array string under
					// MULTI_TARGET_JSON_LIST on the returned map.
					mapTLIST.put(Column.MULTI_TARGET_JSON_LIST, arrJson.toString()); //MULTI_TARGET_JSON_LIST ( arrJson.toString() )넣어서 보낸다.
				}

				// Returning here skips saving uniqueSeq, so numbers taken while building this item
				// are used again by the next item.
				if( mapTLIST == null || mapTLIST.size() == 0 ) return null;

				// Saved only when a record is returned, so the next item continues numbering from
				// here.
				stepExecution.getExecutionContext().putLong(Column.UNIQUE_SEQ, uniqueSeq);

				listMultiTarget = null;
				return mapTLIST;


			} catch (Exception e) {
				//Register in the error result reception table.
				HashMap<String,String> mapErrorTLIST = stringUtil.convertStringHashMap(items); //TLIST table object
				// An error record still takes a fresh UNIQUE_SEQ and is returned with status
				// CT103, so the writer stores the failure instead of dropping the row.
				uniqueSeq++;
				mapErrorTLIST.put(Column.UNIQUE_SEQ, mapPINFO.get(Column.TARGET_SEQ) + "" + uniqueSeq + "");
				mapErrorTLIST.put(Column.STATUS , "CT103");
				mapErrorTLIST.put(Column.LOG_DETAIL , "Exception : "+e.getMessage());

				stepExecution.getExecutionContext().putLong(Column.UNIQUE_SEQ, uniqueSeq);
				return mapErrorTLIST;
			}

		} catch (Exception exTFAIL) {
			// Reached when the error record itself cannot be built; the item counts as failed and
			// is filtered out by the null return.
			log.error("Target:'s targeting fail. has Exception. {}", exTFAIL);
			stepExecution.getExecutionContext().putLong("FAILED_TARGET", stepExecution.getExecutionContext().getLong("FAILED_TARGET")+1);
		} finally{
			// Runs on every exit path, including the early null returns and the error record.
			mapPINFO.clear();
		}
		return null;
	}




}
