/*
 * Requests sit in one LinkedList, and every method that touches it is synchronized on the queue.
 * getRequest takes the head or returns null when empty, getRequest(int) pulls out a request by
 * hash code, and requeueRequest sends a retried request to the back.
 */
package com.seltavio.daboo.im.offlinedown;

import android.app.Service;

import java.util.LinkedList;

/**
 * The shared queue of file downloads, worked off by a fixed set of ConnectionThreads that wait on
 * this object while it is empty.
 */
public class RequestQueue implements RequestFeeder {
	private static RequestQueue instance;
	private final LinkedList<Request> requests = new LinkedList<Request>();

	private RequestQueue(int threadCount, Service service) {
		for (int i = 0; i < threadCount; i++) {
			ConnectionThread thread = new ConnectionThread(this, service);
			// Daemon threads do not keep the process alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** The threads are started on the first call; later calls return the same queue. */
	public static synchronized RequestQueue getInstance(int threadCount, Service service) {
		// threadCount and service count only on the first call; later arguments are ignored.
		if (instance == null) {
			instance = new RequestQueue(threadCount, service);
		}
		return instance;
	}

	/** Adds the request at the head or the tail and wakes the waiting threads. */
	public synchronized void queueRequest(Request request, boolean head) {
		if (head) {
			requests.addFirst(request);
		} else {
			requests.addLast(request);
		}
		// Wakes every worker waiting on this queue, not just one.
		notifyAll();
	}

	@Override
	public synchronized Request getRequest() {
		return requests.poll();
	}

	@Override
	public synchronized Request getRequest(int hash) {
		for (Request r : requests) {
			// Matches by hashCode, so the first request with that hash is taken; the loop returns
			// right after the removal, so it does not go on over the changed list.
			if (r.hashCode() == hash) {
				requests.remove(r);
				return r;
			}
		}
		return null;
	}

	@Override
	public synchronized boolean haveRequest(int hash) {
		for (Request r : requests) {
			if (r.hashCode() == hash) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void requeueRequest(Request rq) {
		queueRequest(rq, false);
	}
}
