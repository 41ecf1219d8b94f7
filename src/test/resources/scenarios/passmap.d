Window id=310 x=250 y=120 w=300 h=200 {
  BitmapItem id=1 x=50 y=20 w=200 h=160 text="通关"
}
