/*
 * Supplies the named thread pools used by the network stack: the OkHttp dispatcher, the OkHttp
 * connection pool, an RxJava I/O scheduler and a general executor. Each pool starts with no core
 * threads, grows to at most 64 threads and hands tasks over a SynchronousQueue. A task arriving
 * while all 64 threads are busy is therefore rejected with RejectedExecutionException rather than
 * queued. Each pool numbers its threads from its own counter.
 */
package me.lanvitia.lib.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.ConnectionPool;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ThreadPools {

  private static AtomicLong dispatcherThreadCount = new AtomicLong(0);
  private static AtomicLong connectionPoolThreadCount = new AtomicLong(0);
  private static AtomicLong rxIoThreadCount = new AtomicLong(0);
  private static AtomicLong normalThreadCount = new AtomicLong(0);

  /**
   * OkHttp dispatcher thread pool
   */
  public static ThreadPoolExecutor dispatcherExecutor =
      new ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
          newThreadFactory("OkHttp-Dispatcher-Thread-", dispatcherThreadCount, false));

  /**
   * OkHttp connection pool thread pool
   */
  private static ThreadPoolExecutor connectionPoolExecutor =
      new ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
          newThreadFactory("OkHttp-ConnectionPool-Thread-", connectionPoolThreadCount, true));

  /**
   * rx io thread pool
   */
  private static ThreadPoolExecutor rxIoExecutor =
      new ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
          newThreadFactory("vk-RxIoScheduler-", rxIoThreadCount, false));

  /**
   * normal thread pool
   */
  private static ThreadPoolExecutor normalExecutor =
      new ThreadPoolExecutor(0, 64, 0L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
          newThreadFactory("vk-normal-thread-", normalThreadCount, false));

  /**
   * Created on first request, and volatile so that the double-checked lock in getIoScheduler
   * publishes a fully built scheduler to other threads.
   */
  private static volatile Scheduler ioScheduler = null;

  /**
   * Of the four pools, only the connection pool passes true, so only its threads do not keep the
   * JVM alive.
   */
  private static ThreadFactory newThreadFactory(final String namePrefix,
                                                final AtomicLong atomicLong,
                                                final boolean isDeamon) {
    return new ThreadFactory() {
      @Override public Thread newThread(Runnable r) {
        // Numbering starts at 0 and never resets, so threads are named prefix0, prefix1 and so on
        // for the life of the process.
        Thread thread = new Thread(r, namePrefix + atomicLong.getAndIncrement());
        thread.setDaemon(isDeamon);
        return thread;
      }
    };
  }

  public static void overrideOkHttpExecutor() {
    try {
      // Replaces the static executor of okhttp3.ConnectionPool with connectionPoolExecutor through
      // reflection. accessFlags exists as a field of Field on Android's runtime. If that field or
      // the OkHttp field is missing, the exception is printed and OkHttp keeps its own executor.
      Field executorServiceField = ConnectionPool.class.getDeclaredField("executor");
      executorServiceField.setAccessible(true);

      // Clear the final flag so the static executor can be replaced.
      Field accessFlagsField = Field.class.getDeclaredField("accessFlags");
      accessFlagsField.setAccessible(true);
      accessFlagsField.setInt(executorServiceField, executorServiceField.getModifiers() & ~Modifier.FINAL);

      // The null target works because the field is static.
      executorServiceField.set(null, connectionPoolExecutor);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Scheduler getIoScheduler() {

    // The outer check avoids locking once the scheduler exists, and the inner check stops two
    // racing threads from each creating a scheduler.
    if (ThreadPools.ioScheduler == null) {
      synchronized (ThreadPools.class) {
        if (ThreadPools.ioScheduler == null) {
          ThreadPools.ioScheduler = Schedulers.from(rxIoExecutor);
        }
      }
    }

    return ThreadPools.ioScheduler;
  }

  /**
   * This pool has a keep-alive of 0, so a thread ends as soon as it is idle and the next task
   * starts a new thread.
   */
  public static Executor getNormalExecutor() {
    return normalExecutor;
  }

  /**
   * NetworkClient gives this one pool to each OkHttp Dispatcher it creates, so all clients share
   * its limit of 64 threads.
   */
  public static ExecutorService getDispatcherExecutor() {
    return dispatcherExecutor;
  }

}
