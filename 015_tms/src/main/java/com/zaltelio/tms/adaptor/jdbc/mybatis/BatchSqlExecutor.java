package com.zaltelio.tms.adaptor.jdbc.mybatis;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.annotation.PostConstruct;

import org.apache.ibatis.executor.BatchExecutorException;
import org.apache.ibatis.executor.BatchResult;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.TransactionIsolationLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * sqlSessionFacotry 이름의 bean 이 정의 되어 있을 경우만 사용이 된다.
 * 
 *
 */
@Component
@ConditionalOnBean(name = "sqlSessionFacotry")
public class BatchSqlExecutor<T> {
	private static final Logger log = LoggerFactory.getLogger(BatchSqlExecutor.class);

	@Autowired
	SqlSessionFactory sqlSessionFactory;

	@Value("${tms.db.batch.commit.count:100}")
	private int _COMMIT_SIZE;


	@Value("${adaptor.batch.error.thread-count:10}")
	private int threadCount;

	private ExecutorService execService = null;
	
	DefaultTransactionDefinition transactionDefinition;

    @Autowired(required = false)
	PlatformTransactionManager transactionManager;

	
	final ThreadGroup threadGroup = new ThreadGroup("batchSqlSingleWorkers");

	@PostConstruct
	public void init() {
		transactionDefinition = new DefaultTransactionDefinition();
		// REQUIRES_NEW makes each commit() call run in its own transaction, apart from any
		// transaction the caller already holds.
		transactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		transactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
	}

	public class TmsBatchSqlExecutorResponse {

		private List fails;
		private final String key;
		private final int size;

		private TmsBatchSqlExecutorResponse(String key, int size) {
			this.key = key;
			this.size = size;

		}

		/**
		 * The fails list is created on first read, so an empty response reports an empty list.
		 */
		public List getFails() {
			if (this.fails == null) {
				this.fails = new ArrayList();
			}
			return this.fails;
		}

		public void addFails(Object t) {
			// This relies on getFails() having been called first, because fails starts as null.
			this.fails.add(t);
		}

		@Override
		public String toString() {
			return "BatchSqlExecutor.TmsBatchSqlExecutorResponse(fails=" + this.getFails() + ", key=" + this.key
					+ ", size=" + this.size + ")";
		}
	}

	/**
	 * 목록을 배치로 실행한다. 에러시에는 단건씩 처리한다.
	 * 
	 * @param queryId
	 * @param params
	 * @throws Exception 
	 */
	public void batchUpdate(final String queryId, final List<T> params) throws Exception {
		this.batchUpdateResponse(queryId, params, true);
	}

	/**
	 * 목록을 배치로 실행한다.
	 * 
	 * @param queryId - query-id
	 * @param params  - execute-param
	 * @param ifErrorThenOneByOneCommit -
	 *                                  exception시에 단건씩 처리 할 것인지 여부
	 * @throws Exception 
	 */
	public void batchUpdate(final String queryId, final List<T> params, boolean ifErrorThenOneByOneCommit) throws Exception {
		this.batchUpdateResponse(queryId, params, ifErrorThenOneByOneCommit);
	}

	/**
	 * 목록을 배치로 실행하고 실패한 데이터를 담은 결과를 리턴한다.
	 * 
	 * @param queryId
	 * @param params
	 * @throws Exception 
	 */
	public BatchSqlExecutor<T>.TmsBatchSqlExecutorResponse batchUpdateResponse(final String queryId, final List<T> params,
			boolean ifErrorThenOneByOneCommit) throws Exception {
		// params.size() is read before the null check below, so a null list throws here rather than
		// reaching the Exception at the else branch.
		BatchSqlExecutor<T>.TmsBatchSqlExecutorResponse tmsExecutor = this.new TmsBatchSqlExecutorResponse(queryId, params.size());

		// An empty query id or a null list raises a bare Exception.
		if (!queryId.isEmpty() && params != null) {
			// A BATCH session queues updates until they are flushed; the private batchUpdate
			// closes it.
			SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, TransactionIsolationLevel.READ_COMMITTED);

			long start;
			start = System.currentTimeMillis();
			if (log.isDebugEnabled())
				log.debug("batch sql query id[{}] list count[{}]", queryId, params.size());

			this.batchUpdate(sqlSession, queryId, params, tmsExecutor, ifErrorThenOneByOneCommit);

			long end = System.currentTimeMillis();
			if (log.isDebugEnabled())
				log.debug("batch sql query id[{}] list count[{}] query millisecond[{}] ", queryId, params.size(),
						(end - start));

			return tmsExecutor;
		} else {
			throw new Exception();
		}
	}

	private void batchUpdate(SqlSession sqlSession, final String queryId, final List<T> params,
			BatchSqlExecutor<T>.TmsBatchSqlExecutorResponse tmsExecutor, boolean ifErrorThenOneByOneCommit) {

		if (log.isDebugEnabled())
			log.info("batch update size[{}] start", params.size());
		try {
			int listSize = params.size();
			List<T> singleUpdater = new ArrayList<T>();
			for (int i = 0; i < listSize; i++) {
				singleUpdater.add(params.get(i));
				this.query(sqlSession, queryId, params.get(i));
				// With one-by-one enabled, a commit runs when i is 0 and at every multiple of
				// _COMMIT_SIZE. With size 100 that is at items 0, 100 and 200. singleUpdater is
				// cleared after each such commit, so a fallback replays only the items since then.
				if (ifErrorThenOneByOneCommit && (i % _COMMIT_SIZE) == 0) {
					this.commit(sqlSession, queryId, singleUpdater, tmsExecutor, ifErrorThenOneByOneCommit);
					singleUpdater.clear();
				}
			}
			this.commit(sqlSession, queryId, singleUpdater, tmsExecutor, ifErrorThenOneByOneCommit);
			}catch (Exception e) {
				log.error("sql[{}] batch update error", queryId, e);
				if (!ifErrorThenOneByOneCommit) {
					sqlSession.rollback(true);
				}
				// Rethrown in one-by-one mode too, as the rows left are not written.
				throw e;
			} finally {
				// This runs on every path, including a rethrow, and forces a commit of whatever
				// the session still holds before it is closed.
				try {
					sqlSession.commit(true);
				} finally {
					sqlSession.close();
				}
			}
		}

		public void query(SqlSession sqlSession, final String queryId, T t) {
			sqlSession.update(queryId, t);
		}

		private void commit(SqlSession sqlSession, final String queryId, List<T> singleTempDatas,
				BatchSqlExecutor<T>.TmsBatchSqlExecutorResponse tmsExecutor, boolean ifErrorOneByOneCommit) {

			// transactionManager is optional, so this call needs a PlatformTransactionManager bean
			// to exist.
			TransactionStatus status = transactionManager.getTransaction(transactionDefinition);

			try {
				// Queued statements are flushed here, so an error reaches the handling below.
				List<BatchResult> results = sqlSession.flushStatements();
				if (log.isDebugEnabled()) {
					for (BatchResult result : results) {
						log.debug("sql = {} ", result.getSql());
						int[] updateds = result.getUpdateCounts();

						for (int i = 0; i < updateds.length; i++) {
							// Any update count other than 1 is only logged as a warning and never
							// counted as a failure.
							if (updateds[i] != 1) {
								log.warn("batch update/insert is not one data. upate/insert count[{}] point={}/{}", updateds[i], i,
										updateds.length);
							}
						}
					}
				}

				transactionManager.commit(status);
			} catch (Exception e) {
				transactionManager.rollback(status);

				log.error("batch query[{}] error. rollback \nsingle update thread[{}] starting ", queryId, e);
				if (!ifErrorOneByOneCommit) {
					log.error("don't one by one commit. so throw error");
					throw e;
				} else {
					// A null message skips the ORA-01000 check and goes to the one-by-one retry.
					if (e.getMessage() != null && e.getMessage().indexOf("ORA-01000") > 0) {
						throw e;
					} else {
						
						TransctionSingleQuery singleQuery = new TransctionSingleQuery(queryId, notApplied(e, singleTempDatas), tmsExecutor);
						log.info("single one by one query commit starting");
						// run() is called directly, so the one-by-one retry runs on the calling
						// thread, not on a new thread.
						singleQuery.run();				
					}
				}
			}
		}

		/**
		 * The rows of a failed flush that the database did not apply: those the failing statement
		 * marks EXECUTE_FAILED or has no update count for, and those of the statements after it.
		 * The others are left out, as the driver may go on past a failing row.
		 */
		private List<T> notApplied(Exception e, List<T> rows) {
			if (!(e.getCause() instanceof BatchExecutorException))
				return rows;
			BatchExecutorException be = (BatchExecutorException) e.getCause();
			int done = 0;
			for (BatchResult result : be.getSuccessfulBatchResults())
				done += result.getParameterObjects().size();
			int[] counts = be.getBatchUpdateException().getUpdateCounts();
			List<T> left = new ArrayList<T>();
			for (int i = done; i < rows.size(); i++)
				if (i - done >= counts.length || counts[i - done] == Statement.EXECUTE_FAILED)
					left.add(rows.get(i));
			return left;
		}

		private class TransctionSingleQuery<T> implements Runnable {

			final SqlSession sqlSession;
			final String queryId;
			final List<T> Tlist;
			BatchSqlExecutor<T>.TmsBatchSqlExecutorResponse tmsExecutor;

			TransctionSingleQuery(final String queryId, List<T> TL,
					BatchSqlExecutor<T>.TmsBatchSqlExecutorResponse tmsExecutor) {
				log.info("single thread[{}] staring query[{}] data size[{}]", Thread.currentThread().getName(), queryId,
						TL.size());

				// This opens a separate SIMPLE session for the retry, and each update runs on its
				// own there.
				this.sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);

				this.sqlSession.commit(true);
				this.queryId = queryId;
				this.Tlist = TL;
				this.tmsExecutor = tmsExecutor;
			}

			public void run() {
				try {

					for (T t : this.Tlist) {
						try {
							this.sqlSession.update(this.queryId, t);
						}catch (Exception ukk) {
							// A row that fails is recorded in fails only once, even if it is
							// retried again later, because contains() uses the element's equals.
							if (this.tmsExecutor.getFails().contains(t)) {
								log.warn("this contains alread exist in fails. so continue. queryId[{}], data={}", queryId, t);
							} else {
								this.tmsExecutor.addFails(t);
								log.error("query id[{}] single query error data[{}], error-msg={}", this.queryId, t, ukk.getMessage());
							}
						}
					}

					this.sqlSession.commit(true);
					} catch (Exception ukk) {
					// When the loop itself fails, every item in the list is marked as failed, not
					// only the row that broke.
					if (this.Tlist != null) {
						for (T t : this.Tlist) {
							if (this.tmsExecutor.getFails().contains(t)) {
								log.warn("this contains alread exist in fails. so continue. queryId[{}], data={}", queryId, t);
							} else {
								this.tmsExecutor.addFails(t);
								log.error("query id[{}] single query error data[{}], error-msg={}", this.queryId, t, ukk.getMessage());
							}
						}
					}
					log.error("query id[{}] single error ", this.queryId, ukk);

				} finally {
					this.sqlSession.close();
				}
			}
					
		}

		/**
		 * 조회할 데이터가 엄청 많은 경우를 대비해서 한건씩 처리한다. 조회 후 세션을 닫는다.
		 * 
		 * @param queryId - 쿼리 아이디
		 * @param parameter - 조회 파라미터, null 이면 파라미터 없이 조회
		 * @param lse - 한건씩 처리 기능 구현 클래스, 사용을 위해서 ResultHandler 인터페이스 상속 필요
		 */
		public void selectForLarge(final String queryId, final Map<String, Object> parameter, final LargeSelectExecutor<T> lse) {
			// A new session is opened for this call and is always closed by the overload below.
			this.selectForLarge(sqlSessionFactory.openSession(), queryId, parameter, lse);
		}

		/**
		 * 주어진 세션으로 조회해서 한건씩 처리한 후 세션을 닫는다.
		 * 
		 * @param selectSession
		 * @param queryId
		 * @param parameter
		 * @param lse
		 */
		public void selectForLarge(final SqlSession selectSession, final String queryId, final Map<String, Object> parameter, final LargeSelectExecutor<T> lse) {

			try {
				// A null parameter selects with no argument. Each row goes to lse as it is read
				// instead of being gathered into a list.
				if (parameter == null)
					selectSession.select(queryId, lse);
				else
					selectSession.select(queryId, parameter, lse);
			}
			finally {
				try {
					if (selectSession != null) {
						// A failure to close is logged and swallowed, so it never hides an
						// exception from the select.
						selectSession.close();
					}
				}
				catch (Exception e2) {
					log.error("don't session close large select data Exception {}", e2.toString());
				}
			}
		}
}
