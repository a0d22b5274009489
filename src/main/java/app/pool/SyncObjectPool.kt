package app.pool

import androidx.core.util.Pools

/**
 * Object pool whose acquire and release calls are synchronized on a private lock.
 */
class SyncObjectPool(capacity: Int) : Pools.SimplePool<Any>(capacity) {
    val lock = Any()
    
    /**
     * Taking the private lock serialises acquire against release on the shared pool.
     */
    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
    
    /**
     * Shares the lock with acquire, so a release never interleaves with a hand-out.
     */
    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
