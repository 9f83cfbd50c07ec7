#!/bin/sh
# sample build script
echo "building $1"
