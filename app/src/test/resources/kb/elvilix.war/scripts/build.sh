echo building
make all
