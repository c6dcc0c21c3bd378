// Stands in for the AMap route search SDK; not the vendor's code.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
	private final List<BusStep> steps;
	private final float walkDistance;

	BusPath(float distance, long duration, List<BusStep> steps, float walkDistance) {
		super(distance, duration);
		this.steps = steps;
		this.walkDistance = walkDistance;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public float getWalkDistance() {
		return walkDistance;
	}
}
