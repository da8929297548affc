package opencl;

import java.util.ArrayList;
import java.util.List;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;

import unnamed.Log;

/**
 * The OpenCL devices of this machine (of every platform the OpenCL loader knows) and the one the program
 * computes on: selecting a device makes a context on it, which the program's kernels then use.
 */
public final class DeviceManager {

	private static DeviceManager instance;

	private final List<CLDevice> devices = new ArrayList<>();
	private CLDevice selected;
	private CLContext context;

	private DeviceManager() {
		try {
			// The devices are listed once, when the first getInstance runs.
			for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
				for (CLDevice device : platform.listCLDevices()) {
					devices.add(device);
				}
			}
		} catch (Throwable e) {
			// no OpenCL loader or no platform: the program computes without OpenCL
			Log.log.warn("no OpenCL devices: " + e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls make one instance and list the devices only
	 * once.
	 */
	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public boolean hasDevices() {
		return !devices.isEmpty();
	}

	public List<CLDevice> getDevices() {
		// This is a copy, so callers can't change the list select checks against.
		return new ArrayList<>(devices);
	}

	// the device the program computes on, or null before one is selected
	public synchronized CLDevice getSelected() {
		return selected;
	}

	// the context on the selected device, or null
	public synchronized CLContext getContext() {
		return context;
	}

	/**
	 * Makes the device the one the program computes on: a context is made on it (the previous one is
	 * released). False, keeping the previous device, when no context can be made on it.
	 */
	public synchronized boolean select(CLDevice device) {
		// Only devices listed here can be selected; null or an unknown device gives false and
		// changes nothing.
		if (device == null || !devices.contains(device)) {
			return false;
		}
		// Selecting the current device again keeps its context; no new one is made.
		if (device == selected) {
			return true;
		}
		CLContext made;
		try {
			// The new context is made before the old one is released, so a failure leaves the
			// previous device and context usable.
			made = CLContext.create(device);
		} catch (RuntimeException e) {
			Log.log.error("no OpenCL context on " + device.getName() + ": " + e.getMessage());
			return false;
		}
		if (context != null) {
			context.release();
		}
		context = made;
		selected = device;
		return true;
	}
}
