Window id=182 x=240 y=40 w=330 h=40 {
  ActionHandler3 id=1 x=0 y=0 w=30 h=40 visible=0
  ActionHandler3 id=2 x=32 y=0 w=30 h=40 visible=0
  ActionHandler3 id=3 x=64 y=0 w=30 h=40 visible=0
  ActionHandler3 id=4 x=96 y=0 w=30 h=40 visible=0
  ActionHandler3 id=5 x=128 y=0 w=30 h=40 visible=0
  ActionHandler3 id=21 x=170 y=0 w=30 h=40 visible=0 color=#FF6060
  ActionHandler3 id=22 x=202 y=0 w=30 h=40 visible=0 color=#FF6060
  ActionHandler3 id=23 x=234 y=0 w=30 h=40 visible=0 color=#FF6060
  ActionHandler3 id=24 x=266 y=0 w=30 h=40 visible=0 color=#FF6060
  ActionHandler3 id=25 x=298 y=0 w=30 h=40 visible=0 color=#FF6060
}
