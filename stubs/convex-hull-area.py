#!/usr/bin/env python3
# Stand-in for the program under evaluation, which is the user's own and not part of this project.
# For each line of standard input, a JSON array of points ([{"x":…,"y":…},…]), it writes the area of
# their convex hull (Andrew's monotone chain), flushed at once.
import json
import sys


def cross(o, a, b):
    return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0])


def half_hull(points):
    hull = []
    for p in points:
        while len(hull) >= 2 and cross(hull[-2], hull[-1], p) <= 0:
            hull.pop()
        hull.append(p)
    return hull[:-1]


def hull_area(points):
    points = sorted(set(points))
    if len(points) < 3:
        return 0.0
    hull = half_hull(points) + half_hull(reversed(points))
    return abs(sum(cross((0, 0), hull[i - 1], hull[i]) for i in range(len(hull)))) / 2


for line in sys.stdin:
    print(hull_area([(p["x"], p["y"]) for p in json.loads(line)]), flush=True)
