/*
 * Spring configuration, active only when the Jedis and Spring Data Redis classes are present, that
 * hands out LockController instances. Both lock and localLock fetch a new prototype
 * RedisLockHandler through the @Bean method and bind it to a node name with setNode before
 * returning it. Each handler wraps one Redisson RLock in a RedissonRedLock and sends every lock
 * call through it. The inner Mutex is an in-process alternative built on a Java monitor.
 */
package com.zaltelio.tms.config.lock;

import com.zaltelio.tms.adaptor.redis.RedissonAutoConfiguration;
import com.zaltelio.tms.util.seq.TimeUtil;

import java.util.concurrent.TimeUnit;

import org.redisson.RedissonRedLock;
import org.redisson.api.RLock;
import org.redisson.api.RObject;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Scope;
import org.springframework.data.redis.connection.jedis.JedisConnection;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.util.ObjectUtils;

import redis.clients.jedis.Jedis;

@Configuration
@ConditionalOnClass({ JedisConnection.class, RedisOperations.class, Jedis.class })
@EnableConfigurationProperties(RedisProperties.class)
public class LockContexter {
    private static final Logger log = LoggerFactory.getLogger(LockContexter.class);
    // Read by Mutex.unLock: when true, each unlock also calls close, which only logs.
    private boolean closeWhenUnlock = false;
    
    // The sentinel node list property has no default, so context startup fails if that property is
    // not set.
    @Value("${spring.redis.sentinel.nodes}")
    private String addresses;

    // Returns the same kind of Redis-backed handler as lock; only the log level differs.
    public LockController localLock(String node) {
        if (log.isInfoEnabled()) log.info("local lock return node name={}", node);
        RedisLockHandler redisLockHandler = redisLockHandler();
        redisLockHandler.setNode(node);
            
        return redisLockHandler;
    }

    public LockController lock(String node) {

        if (log.isDebugEnabled()) log.debug("distribute lock return node name={}", node);
        // Calling the @Bean method inside this @Configuration class goes through Spring's proxy,
        // so each call yields a new prototype whose fields are autowired.
        RedisLockHandler redisLockHandler = redisLockHandler();
        redisLockHandler.setNode(node);
            
            return redisLockHandler;

    }

    // Prototype scope gives every lock request its own handler, and the Redisson and sentinel
    // configuration beans must exist first.
    @Bean
    @Scope("prototype")
    @DependsOn({"redissonAutoConfiguration","sentinelRedisConfig"})
    public RedisLockHandler redisLockHandler() {

        return new RedisLockHandler();
    }

    // Inner class whose state is a node name, a Redisson client, and the RLock and RedLock pair
    // built for that node.
    class RedisLockHandler implements LockController {

        public void setNode(String node) {
            String nodeName = node;
            if (redissonClient == null) {
                redissonClient = redissonAutoConfiguration.redissonClient();//redisson 생성
            } else {
                // The node name is the Redis lock key, so handlers bound to the same name compete
                // for one lock across processes.
                rLock = redissonClient.getLock(nodeName);
            }
            lock = new RedissonRedLock(rLock);
            this.node = node;
        }

        private String node;

        @Autowired
        RedissonAutoConfiguration redissonAutoConfiguration;

        @Autowired
        private LockContexter contexter;

        @Autowired
        private RedissonClient redissonClient;
        private RedissonRedLock lock;

        private RLock rLock;
        
	@Override
	public boolean status() {
        	// isExists() returns a Boolean, so this check passes whether the lock exists or
        	// not. (RLock no longer declares it; the lock object is an RObject.)
        	if (!ObjectUtils.isEmpty(((RObject) rLock).isExists())) {
                    return rLock.isLocked();
                } else {
                    return false;
                }
            }

        /**
         * Shuts down any current client before creating a new one; if creation fails it waits 1000
         * ms and calls itself again, with no retry limit.
         */
        public void init() {
            if (redissonClient != null) redissonClient.shutdown();
            try {
                redissonClient = redissonAutoConfiguration.redissonClient();
            } catch (Exception e) {
                log.error("0206|[se] lock node[{}] redisson client init error retry..", node, e);
                TimeUtil.mileSecondsLockSleep(1000);
                init();
            }
        }

        /**
         * Waits up to waitTime for the lock and releases it automatically after leaseTime; an
         * interrupt is logged, re-flagged on the thread, and reported as false.
         */
        @Override
        public boolean lock(long waitTime, long leaseTime, TimeUnit unit) {
            try {
		return lock.tryLock(waitTime, leaseTime, unit);
            } catch (InterruptedException e) {
                log.error("0207|try lock[{}] interrrupted error. return false.", node, e);
                Thread.currentThread().interrupt();
		return false;
            }
        }
    
	@Override
	public void lock(long leaseTime, TimeUnit unit) {
        		lock.lock(leaseTime, unit);
       	}

	/**
	 * Returns true only if the lock was gained within waitTime; an interrupt restores the thread's
	 * flag and gives false.
	 */
	@Override
	public boolean tryLock(long waitTime, TimeUnit unit) {
            try {
		return lock.tryLock(waitTime, unit);
            } catch (InterruptedException e) {
                log.error("try lock[{}] interrrupted error. return false.", node, e);
                Thread.currentThread().interrupt();
		return false;
            }
        }
            
        @Override
        public void lock() {
            try {
                lock.lock();
            } catch (Exception e) {
                // lock errors are logged and rethrown, so a caller never proceeds without the lock.
                log.error("0208|distribute lock[{}] error", node, e);
                throw e;
            }
        }

        /**
         * Failures are logged and not rethrown, so callers that unlock in finally blocks carry on.
         */
        @Override
        public void unLock() {
            try {
                lock.unlock();
            } catch (Exception e) {
                log.error("0209|distribute un lock[{}] error", node, e);
            }
        }

        @Override
        public void close() {
            unLock();
        }

        @Override
        public boolean isLocked() {
            return status();
        }

    }

    // In-process lock on this object's monitor: lock waits while the flag is set, and unLock
    // clears it and wakes all waiters. The timed variants do nothing and report false.
    public class Mutex implements LockController {

        private boolean lock = false;
        private final String node;

        private Mutex(String node) {
            this.node = node;
        }

        @Override
        public synchronized void unLock() {
            try {
                lock = false;
                notifyAll();
            } catch (Exception e) {
                log.error("0210|error local[{}] unlock ", node, e);
            } finally {
                if (closeWhenUnlock) close();
            }
        }

        @Override
        public synchronized void lock() {
            try {
                // The flag is checked again after each wake-up, because notifyAll wakes every
                // waiter but only one may take the lock.
                while (this.lock) {
                    wait();
                }
                this.lock = true;
            } catch (Exception e) {
                log.error("0211|mutex trying lock[{}] error ", node, e);
                // Any exception, including an interrupted wait, is logged and the lock is retried
                // by recursion.
                lock();
            }
        }

        @Override
        public void close() {
            log.info("removing mutex lock name[{}]", node);
        }

        @Override
        public boolean status() {
            return lock;
        }

        @Override
        public boolean isLocked() {
            return lock;
        }

        @Override
        public void lock(long leaseTime, TimeUnit unit) {
	}

	@Override
	public boolean lock(long waitTime, long leaseTime, TimeUnit unit) {
		return false;
	}

	@Override
	public boolean tryLock(long waitTime, TimeUnit unit) {
		return false;
	}
    }
}
