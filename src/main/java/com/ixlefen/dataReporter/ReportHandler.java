/*
 * Feeds requests from an unbounded inbound queue to a thread pool through a single dispatch
 * thread, dropping a request when an equal one is still waiting in the pool's queue. The dispatch
 * thread starts in the private constructor and blocks on take until a request arrives; isPending
 * then scans the pool queue and submitRequest hands the request over. Both the scan and the
 * hand-over hold lock, so they do not interleave.
 */
package com.ixlefen.dataReporter;

import com.ixlefen.dataReporter.model.request.Request;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description 队列中已有的数据不重复发送
 */
public class ReportHandler {

    private BlockingQueue<Request> requestQueue = new LinkedBlockingQueue<>();

    //线程池
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 8 ,300L,
            TimeUnit.SECONDS,new PriorityBlockingQueue<Runnable>());

    //请求入队的锁
    private Object lock = new Object();

    private Thread dispatchThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName("YWReportRequestAddDispatch Thread");
            try {
                for(;;) {
                    // The interrupt flag, or an InterruptedException from take, ends the loop and
                    // the thread then exits.
                    if(Thread.currentThread().isInterrupted()){
                        break;
                    }
                    Request request = requestQueue.take();

                    if (!isPending(request)) {
                        submitRequest(request);
                    }

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    private ReportHandler() {
        dispatchThread.start();
    }

    private void submitRequest(Request request) {
        try{
            synchronized (lock) {
                executor.execute(request);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断线程池队列中是否已有相同的请求
     */
    private boolean isPending(Request request) {
        boolean contains = false;
        ThreadPoolExecutor tpe = executor;
        if (tpe != null) {
            contains = containsRequest(request, tpe);
        }
        return contains;
    }

    private boolean containsRequest(Request request,ThreadPoolExecutor tpe){
        synchronized (lock) {
            // getQueue holds only waiting tasks, so a request already running is not treated as
            // pending; each element is cast to Request, so every task in this pool must be a
            // Request.
            BlockingQueue<Runnable> queue = tpe.getQueue();
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                Request taskRequest = (Request) iterator.next();
                if (taskRequest.equals(request)) {
                    return true;
                }
            }
        }
        return false;
    }

}
