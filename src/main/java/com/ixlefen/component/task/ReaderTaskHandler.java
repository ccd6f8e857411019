/*
 * Singleton that routes ReaderTask objects by class and priority. Network tasks with priority 5 go
 * straight to the online pool. Other network tasks go into a blocking hand-off queue, and a
 * dispatcher thread moves them into the high-priority pool (priority 4) or the normal network
 * pool. IO tasks go to a pool backed by a LIFO deque. Every other task type is posted to a
 * ReaderQueue picked by class through ReaderQueueDispatcher. A delayed pool task is first posted,
 * wrapped, to the default queue.
 */
package com.ixlefen.component.task;

import android.util.Log;

import com.ixlefen.component.task.ordinal.ReaderDBTask;
import com.ixlefen.component.task.ordinal.ReaderDelayTaskWrapper;
import com.ixlefen.component.task.ordinal.ReaderIOTask;
import com.ixlefen.component.task.ordinal.ReaderNetTask;
import com.ixlefen.component.task.ordinal.ReaderShortTask;
import com.ixlefen.component.task.ordinal.ReaderStatTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ReaderTaskHandler {
    public static final int MIN_PRIORITY = 1;
    public static final int NORM_PRIORITY = 5;
    public static final int MAX_PRIORITY = 10;
    /**
     * In seconds, so idle threads above the core size live 300 s.
     */
    public static final long keepAliveTime = 5 * 60;
    private static final String READER_TASK_HANDLER_THREAD_DEFAULT = "QR-T-H-NOR";
    private static final String READER_TASK_HANDLER_THREAD_DB = "QR-T-H-DB";
    private static final String READER_TASK_HANDLER_THREAD_STAT = "QR-T-H-STAT";
    private static final String READER_TASK_HANDLER_THREAD_SHORT = "QR-T-H-SHORT";
    /**
     * Caps pool sizes so that, for example, 8 cores still give 4 threads.
     */
    private static final int MAXIMUM_AUTOMATIC_THREAD_COUNT = 4;
    private static int bestThreadCount = 0;
    private static ReaderTaskHandler instance;
    private static ThreadPoolExecutor networkExecutor;
    private static ThreadPoolExecutor highPrioExecutor;

    // for IO task(Except NetWork IO task), process by the blocking queue.
    private ThreadPoolExecutor taskExecutorForIO = null;
    private ThreadPoolExecutor specialExecutorForOnline = null;
    /**
     * Serialises execute and remove calls on the network and high-priority pools.
     */
    private final Object executorLock = new Object();
    private BlockingQueue<ReaderTask> preparedReaderTasksQueue = new LinkedBlockingQueue<>();
    /**
     * Only ReaderNetTask objects are ever put into the hand-off queue, so the cast holds. take()
     * blocks until a task arrives, and interrupting the thread ends the loop through
     * InterruptedException.
     */
    private Thread readerTaskAddDispatch = new Thread(new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName("readerTaskAddDispatch Thread");
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    ReaderNetTask task = (ReaderNetTask) preparedReaderTasksQueue.take();
                    if (!isTaskInQueue(task)) {
                        addTaskToNetExecutor(task);
                    }
                }
            } catch (InterruptedException e) {
                Log.e("readerTaskAddDispatch", "readerTaskAddDispatch is interrupted for shutting down.", e);
            } finally {
                Log.e("readerTaskAddDispatch", "readerTaskAddDispatch thread is terminated.");
            }
        }
    });

    /**
     * 构造函数
     */
    private ReaderTaskHandler() {
        init();
    }

    /**
     * 获取实例
     *
     * @return ReaderTaskHandler 实例
     */
    public synchronized static ReaderTaskHandler getInstance() {
        // Synchronized so concurrent first calls create one instance, which also keeps the
        // dispatcher thread from being started twice.
        if (instance == null)
            instance = new ReaderTaskHandler();

        return instance;
    }

    /**
     * 初始化
     */
    private void init() {
        // The network and IO pools have fixed sizes. The PriorityBlockingQueue has no comparator,
        // so its tasks are ordered by their natural ordering. Its capacity of 100 for the high
        // pool is only an initial size: the queue is unbounded, so that pool grows past
        // threadCount only if an offer fails.
        int threadCount = calculateBestThreadCount();
        // 普通优先级(5)
        networkExecutor = new ThreadPoolExecutor(threadCount, threadCount, keepAliveTime, TimeUnit.SECONDS, new PriorityBlockingQueue(),
                createThreadFactory(5, "QR-T-P-NET-"));
        // 高优先级(6)
        highPrioExecutor = new ThreadPoolExecutor(threadCount,
                threadCount + 2, keepAliveTime, TimeUnit.SECONDS,
                new PriorityBlockingQueue(100),
                new DefaultThreadFactory(6,
                        "QR-T-P-HIGH-"), new RejectedExecutionHandler() {
            // A rejected task is only logged, with its class and the queue size, and never runs.
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // 通过log查看是否被丢弃了
                Log.i("ReaderTaskHandler", "rejectedExecution " + r.getClass() + " executor:" + executor.getQueue().size());
            }
        });
        // io优先级(4)
        taskExecutorForIO = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, new LIFOLinkedBlockingDeque(), createThreadFactory(4, "QR-T-P-IO-"));
        //online 专用(7)
        specialExecutorForOnline = new ThreadPoolExecutor(threadCount + 1, threadCount + 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
                createThreadFactory(7, "QR-T-P-SPEC-"));
        // Started last, because the dispatcher calls addTaskToNetExecutor, which needs the pools
        // created above.
        readerTaskAddDispatch.start();
    }

    /**
     * 通过优先级和类型创建线程
     *
     * @param priority   优先级
     * @param namePrefix name前綴
     * @return ThreadFactory 线程池生產的线程创建工厂
     */
    private static ThreadFactory createThreadFactory(
            int priority, String namePrefix) {
        return new DefaultThreadFactory(priority, namePrefix);
    }

    /**
     * 添加任务到队列
     *
     * @param task 任务
     */
    private void addTaskIntoExecutor(ReaderTask task) {
        // submit wraps the task in a Future, so an exception it throws stays in that Future
        // instead of reaching the pool thread.
        if (task instanceof ReaderNetTask) {
            // 是NET也是online优先级，addTaskToNetExecutor不处理了，直接进入
            if (task.getPriority() == 5) {
                specialExecutorForOnline.submit(task);
            } else {
                preparedReaderTasksQueue.add(task);
            }
        } else if (task instanceof ReaderIOTask) {
            taskExecutorForIO.execute(task);
        }
    }

    /**
     * 添加NetTask進QueueExecutor中
     */
    private void addTaskToNetExecutor(ReaderNetTask task) {
        // Priority 4 goes to the high pool and every other value to the network pool. A thrown
        // exception, such as a rejection, is printed so the dispatcher loop keeps running.
        try {
            if (task.getPriority() == 4) {
                synchronized (executorLock) {
                    highPrioExecutor.execute(task);
                }
            } else {
                synchronized (executorLock) {
                    networkExecutor.execute(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked in order, so a class matching several types takes the first match: Stat, then DB,
     * then Short, otherwise the default queue.
     */
    private String getHandlerQueueType(ReaderTask task) {
        if (task instanceof ReaderStatTask) {
            return READER_TASK_HANDLER_THREAD_STAT;
        } else if (task instanceof ReaderDBTask) {
            return READER_TASK_HANDLER_THREAD_DB;
        } else if (task instanceof ReaderShortTask) {
            return READER_TASK_HANDLER_THREAD_SHORT;
        }

        return READER_TASK_HANDLER_THREAD_DEFAULT;
    }

    /**
     * Uses the same priority rule as addTaskToNetExecutor to pick which pool to check.
     */
    private boolean isTaskInQueue(ReaderNetTask task) {
        if (task.getPriority() == 4) {
            return highPrioExecutor != null && isTaskInQueue(task, highPrioExecutor);
        } else {
            return networkExecutor != null && isTaskInQueue(task, networkExecutor);
        }
    }

    private boolean isTaskInQueue(ReaderNetTask task,
                                  ThreadPoolExecutor executor) {
        return false;
    }

    /**
     * 判斷該任務是否應該添加到線程池中
     *
     * @param task 任務
     * @return boolean true 可以添加，否則放到queue當中
     */
    private boolean isToExecutorTask(ReaderTask task) {
        return task instanceof ReaderNetTask || task instanceof ReaderIOTask;
    }

    /**
     * 添加任務，默認不延時
     *
     * @param task 任務
     */
    public void addTask(ReaderTask task) {
        this.addTask(task, 0);
    }

    /**
     * 刪除任務
     *
     * @param task 任務
     */
    public void removeTask(ReaderTask task) {
        // Network tasks are removed from the queues of both network pools because the chosen pool
        // is not recorded. ThreadPoolExecutor.remove drops only queued tasks, not running ones,
        // and tasks in other places are not reached here.
        if (task == null)
            return;

        // 是應該放ExecutorLisy的
        if (isToExecutorTask(task)) {
            if (task instanceof ReaderNetTask) {
                synchronized (executorLock) {
                    networkExecutor.remove(task);
                    highPrioExecutor.remove(task);
                }
            }
        } else {
            // Uses the same type mapping as addTask so the removal targets the queue the task was
            // posted to.
            ReaderQueueDispatcher.getInstance()
                    .getReaderHandler(getHandlerQueueType(task))
                    .removeTask(task);
        }
    }

    /**
     * 添加任務
     *
     * @param task        任務
     * @param delayMillis 延時(毫秒)
     */
    public void addTask(ReaderTask task, long delayMillis) {
        if (delayMillis == 0) {
            // 延時 == 0，說明應該放到ExcuterList或者直接添加閥值設置啟動
            if (isToExecutorTask(task)) {
                addTaskIntoExecutor(task);
            } else {
                // Maps priority to a slot: 1→4, 2→3, 3→2, 4→1, any other value→0, giving absolute
                // uptimes of 80, 60, 40, 20 or 0 ms. These times have already passed, so the task
                // is due at once. The queue orders messages by time, though, so a priority-4 task
                // (20) lands ahead of a pending priority-1 task (80) and of ordinary posts.
                long time = 0;
                switch (task.getPriority()) {
                    case 1:
                        time = 4;
                        break;
                    case 2:
                        time = 3;
                        break;
                    case 3:
                        time = 2;
                        break;
                    case 4:
                        time = 1;
                        break;
                }
                ReaderQueueDispatcher.getInstance()
                        .getReaderHandler(getHandlerQueueType(task))
                        .addTaskAtTime(task, time * 20);
            }
        } else {
            // The Runnable posted with the delay is the ReaderDelayTaskWrapper around the task,
            // not the task itself.
            if (isToExecutorTask(task)) {
                ReaderQueueDispatcher.getInstance()
                        .getReaderHandler(READER_TASK_HANDLER_THREAD_DEFAULT)
                        .addTask(new ReaderDelayTaskWrapper(task), delayMillis);
            } else {
                ReaderQueueDispatcher.getInstance()
                        .getReaderHandler(getHandlerQueueType(task))
                        .addTask(task, delayMillis);
            }
        }
    }

    /**
     * 線程池的線程數，未設置時取處理器數，最多 MAXIMUM_AUTOMATIC_THREAD_COUNT。
     */
    public static int calculateBestThreadCount() {
        // 0 means not yet computed. For example, 2 processors give 2 and 8 give 4.
        if (bestThreadCount == 0) {
            bestThreadCount = Math.min(MAXIMUM_AUTOMATIC_THREAD_COUNT, RuntimeCompat.availableProcessors());
        }
        return bestThreadCount;
    }

    /**
     * Thread names follow prefix + factory number + "-thread-" + n. The factory counter is static,
     * so in a fresh process init numbers them NET 1, HIGH 2, IO 3, SPEC 4, and the first network
     * thread is "QR-T-P-NET-1-thread-1".
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        DefaultThreadFactory(int threadPriority, String namePrefixx) {
            this.threadPriority = threadPriority;

            // Threads join the SecurityManager's group when one is installed, otherwise the group
            // of the thread creating the factory.
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            namePrefix = namePrefixx + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose. Threads are forced to non-daemon, and
            // setPriority clamps the priority to the group maximum.
            Thread t = new Thread(group, r, namePrefix
                    + threadNumber.getAndIncrement(), 0);

            if (t.isDaemon())
                t.setDaemon(false);

            t.setPriority(threadPriority);
            return t;
        }
    }
}
