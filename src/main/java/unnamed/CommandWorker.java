package unnamed;

/**
 * Command handling.
 */
final class CommandWorker implements Runnable {

	CommandWorker(ServiceChannel channel) {
		this.owner = channel;
	}
	
	public final void run() {
		
		try {
			
			// Loops until the channel is stopped; each pass sends at most one queued message and
			// waits for its matching reply.
			while(!ServiceChannel.isStopped(this.owner)) {
				
				Message msg = null;

				synchronized(ServiceChannel.getQueueLock()) {

					// Sleeps only when nothing is outstanding, pending or queued (a keep-alive and a
					// request may both be queued) and no stop came before the lock was taken (its
					// wake-up would be lost); a stop seen after waking ends the worker. The lock is
					// shared by all channels, so a wake-up may be for another channel's worker.
					while(ServiceChannel.getResponseCount(this.owner) == 0
					   && !ServiceChannel.isPending(this.owner)
					   && ServiceChannel.getOutQueue(this.owner).isEmpty()
					   && !ServiceChannel.isStopped(this.owner)) {
						
						ServiceChannel.getQueueLock().wait();
						
						if(ServiceChannel.isStopped(this.owner)) {
							return;
						}
					}
					ServiceChannel.clearPending(this.owner,false);	
				}
				ServiceChannel.setResponse(this.owner,null);
				
				synchronized(ServiceChannel.getOutQueue(this.owner)) {
					if(!ServiceChannel.getOutQueue(this.owner).isEmpty()) {
						msg = (Message)ServiceChannel.getOutQueue(this.owner).elementAt(0);
						ServiceChannel.getOutQueue(this.owner).removeElementAt(0);
						// The frame sequence runs 0..127 and wraps back to 0; it serves as the
						// sequence number the reply has to echo.
						if(ServiceChannel.getFrameSequence(this.owner)<127){
							ServiceChannel.incrementFrameSequence(this.owner);
						}else{
							ServiceChannel.resetFrameSequence(this.owner,0);
						}
						ServiceChannel.incrementResponseCount(this.owner);
					}
				}
				
				
				// Resends until a reply carries the current frame sequence; with a null message the
				// request still goes out.
				while ( !ServiceChannel.isStopped(this.owner) &&  
							(ServiceChannel.getResponse(this.owner)==null || ServiceChannel.getResponse(this.owner).getSequence()!=ServiceChannel.getFrameSequence(this.owner))){
									
						ServiceChannel.setResponse(this.owner,
							DriveSession.getClient().sendRequest(
								DriveSession.getInstance().getAddress(),
								ServiceChannel.getPriority(this.owner), 
								ServiceChannel.getFrameSequence(this.owner), 
								ServiceChannel.getVersion(this.owner), 
								ServiceChannel.getErrorCode(this.owner), 
								ServiceChannel.serialize(this.owner,msg)));
				}
				ServiceChannel.resetPriority(this.owner,0);
				
				if(ServiceChannel.isStopped(this.owner)) {
					return;
				}
				// Error code and version from the reply are kept and sent with the next request.
				ServiceChannel.setErrorCode(this.owner,ServiceChannel.getResponse(this.owner).getErrorCode());
				ServiceChannel.setVersion(this.owner,ServiceChannel.getResponse(this.owner).getVersion());
				
				if((ServiceChannel.getResponse(this.owner).getLength()>0)) {
					Message reply = ServiceChannel.deserialize(ServiceChannel.getResponse(this.owner).getPayload());
					
					// Keep-alive replies wake waiters on the keep-alive lock; every other reply wakes the
					// reply lock. Each lock is shared by all channels, so every waiter is woken.
					if(reply instanceof KeepAliveReply) {
						synchronized(ServiceChannel.getKeepAliveLock()) {
							ServiceChannel.setKeepAliveReply(this.owner,(KeepAliveReply)reply);
							ServiceChannel.getKeepAliveLock().notifyAll();
						}
					} else {
						synchronized(ServiceChannel.getReplyLock()){
							ServiceChannel.setReply(this.owner,reply);
							ServiceChannel.getReplyLock().notifyAll();
						}
					}
					
					// Only replies with a payload count as answered.
					ServiceChannel.decrementResponseCount(this.owner);
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
			// A failed send or decode stops the channel, so a caller waiting for a reply fails now.
			this.owner.stop();
		}
	}

	private final ServiceChannel owner;
	
}
